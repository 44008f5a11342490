/*
 * Looks up a dependency by its class and returns it untyped.
 */
package di;

public interface DependencyContainer {
    Object get(Class<?> type);
}
