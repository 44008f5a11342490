/*
 * Names a flow of untyped values, nulls included.
 */
package stream

import kotlinx.coroutines.flow.Flow

typealias EventStream = Flow<Any?>
