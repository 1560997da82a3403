/*
 * Mutable holder for one pointer's id, x and y position and pressure, all starting at 0; the
 * fields are protected, so subclasses and classes in this package can read and set them directly.
 */
package unnamed;

public class TouchState {
	protected int pointerId = 0;
	protected float pressure = 0;
	protected float posY = 0;
	protected float posX = 0;
	
	public void setPointerId(int pointerId) {
		this.pointerId = pointerId;
	}
	
	public void setPosX(float posX) {
		this.posX = posX;
	}
	
	public void setPosY(float posY) {
		this.posY = posY;
	}
	
	public void setPressure(float pressure) {
		this.pressure = pressure;
	}
	
	public int getPointerId() {
		return pointerId;
	}
	
	public float getPosX() {
		return posX;
	}
	
	public float getPosY() {
		return posY;
	}

	public float getPressure() {
		return pressure;
	}

}
