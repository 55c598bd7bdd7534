// Stand-in for the outside AI recognition service's engine type (not in the tree).
package engine;

public interface AiEngine {
    String getName();
}
