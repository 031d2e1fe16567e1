package bridge

import com.telnetro.core.io.RandomAccessDataSource

/** Finds the data source that the web engine reads by its id. */
interface RandomAccessDataSourceInteractor {
    fun findSource(sourceId: Int): RandomAccessDataSource?
}
