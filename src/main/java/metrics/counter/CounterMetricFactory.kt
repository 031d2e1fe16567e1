/*
 * Creates each counter Metric by name, with every Metric sharing the one aggregatorHandler.
 */
package metrics.counter

import metering.AggregatorHandler
import metering.Metric
import metering.MetricFactory

internal class CounterMetricFactory(
    private val aggregatorHandler: AggregatorHandler
) : MetricFactory {
    override fun createCounter(name: String): Metric =
        Metric(name, aggregatorHandler)
}
