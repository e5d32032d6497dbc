/*
 * Base for battlefield elements that advance by one step on each animate() call.
 */
package fb.battlefieldelements;

public abstract class Animated extends Element
{
    public abstract void animate();
}
