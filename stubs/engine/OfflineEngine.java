// Stand-in for the outside AI recognition service's offline engine (not in the tree).
package engine;

public abstract class OfflineEngine implements AiEngine {
}
