/*
 * Class with no state; only its type carries meaning.
 */
package dependency;

public class RequiredDependency {
}
