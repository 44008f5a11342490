/*
 * Options type with no fields, passed to FirelogFactory.build.
 */
package firelog;

public final class FirelogOptions {
}
