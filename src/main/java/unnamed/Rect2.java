/*
 * Mutable rectangle of four int edges, each -1 until set; left and top have their own setters,
 * while right and bottom can only be set together.
 */
package unnamed;

public class Rect2 {
	private int top = -1;
	private int left = -1;
	private int bottom = -1;
	private int right = -1;
	
	public int getLeft() {
		return left;
	}
	
	public int getTop() {
		return top;
	}
	
	public int getRight() {
		return right;
	}
	
	public int getBottom() {
		return bottom;
	}
	
	public void setLeft(int left) {
		this.left = left;
	}
	
	public void setTop(int top) {
		this.top = top;
	}
	
	public void setRightBottom(int right, int bottom) {
		this.right = right;
		this.bottom = bottom;
	}
}
