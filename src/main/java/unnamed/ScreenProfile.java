/*
 * Base type holding eleven public int layout sizes, which subclasses such as HdProfile fill in
 * their constructors; it declares no methods.
 */
package unnamed;

public abstract class ScreenProfile {

    public int height;
    public int width;
    public int dialogWidth;
    public int itemHeight;
    public int buttonWidth;
    public int padding;
    public int dialogHeight;
    public int listWidth;
    public int marginLeft;
    public int marginTop;
    
    public int maxWidth;
}
