/*
 * Builds a component from dependencies that it fetches out of the given container.
 */
package components;

import di.DependencyContainer;

public interface ComponentCreator {
    Object createComponent(DependencyContainer container);
}
