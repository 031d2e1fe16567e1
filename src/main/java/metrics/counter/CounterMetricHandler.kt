/*
 * Records counter increments as COUNTER MetricModels in a MetricReservoir, gated by a flag that
 * can be switched at runtime. The AtomicBoolean makes a setEnabled call from one thread visible to
 * recording threads.
 */
package metrics.counter

import com.rudderstack.android.ruddermetricsreporterandroid.metrics.MetricModel
import com.rudderstack.android.ruddermetricsreporterandroid.metrics.MetricType
import metering.AggregatorHandler
import metering.Metric
import reservoir.MetricReservoir
import java.util.concurrent.atomic.AtomicBoolean

internal class CounterMetricHandler(
    private val reservoir: MetricReservoir,
    initiallyEnabled: Boolean
) : AggregatorHandler {
    private val enabled = AtomicBoolean(initiallyEnabled)

    override fun setEnabled(value: Boolean) {
        enabled.set(value)
    }

    override fun increment(
        metric: Metric,
        count: Long
    ) {
        // Checked here and again in incrementWithAttributes, so a disable between the two calls is
        // still honoured.
        if (!enabled.get()) return
        incrementWithAttributes(metric, count, emptyMap())
    }

    override fun incrementWithAttributes(
        metric: Metric,
        count: Long,
        attributes: Map<String, Any?>
    ) {
        if (!enabled.get()) return
        // The count is passed through as given; zero or negative values are not rejected.
        reservoir.record(
            MetricModel(
                metric.name(),
                MetricType.COUNTER,
                count,
                attributes
            )
        )
    }
}
