// Stand-in for the outside AI recognition service's cloud engine (not in the tree).
package engine;

public abstract class CloudEngine implements AiEngine {
}
