/*
 * Mutable holder for one sample's integer x, y and z values, serving as the per-axis slots of
 * SensorSamples.
 */
package unnamed;

public class SensorVector {
	private int axisX;
	private int axisY;
	private int axisZ;
	public void setAxisX(int axisX){
		this.axisX=axisX;
	}
	public int getAxisX(){
		return this.axisX;
	}
	public void setAxisY(int axisY){
		this.axisY=axisY;
	}
	public int getAxisY(){
		return this.axisY;
	}
	public void setAxisZ(int axisZ){
		this.axisZ=axisZ;
	}
	public int getAxisZ(){
		return this.axisZ;
	}
}
