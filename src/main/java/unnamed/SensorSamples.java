/*
 * Holds five SensorVector slots, numbered 0 to 4, whose x, y and z values setValues overwrites in
 * place. It also carries a separate index value.
 */
package unnamed;

import java.util.ArrayList;

public class SensorSamples {
	private int index=0;
	private ArrayList<SensorVector> axes=new ArrayList<SensorVector>();
	
	public SensorSamples(){
		for(int i=0;i<5;i++){
			axes.add(new SensorVector());
		}
	}
	public void setIndex(int index){
		this.index=index;
	}
	public int getIndex(){
		return this.index;
	}
	public void setValues(int axis, int x, int y, int z){
		// An axis outside 0 to 4 throws IndexOutOfBoundsException.
		SensorVector vector=axes.get(axis);
		vector.setAxisX(x);
		vector.setAxisY(y);
		vector.setAxisZ(z);
	}
	public SensorVector getAxis(int axis){
		return axes.get(axis);
	}
	
}
