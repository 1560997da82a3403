/*
 * Stores and reads single long, int and String values in one private SharedPreferences file that
 * all six helpers share, so a value saved under a key is read back by the getter of the same type.
 * Each save calls commit, which writes synchronously before it returns. Reading a key with a
 * different type than it was saved with throws ClassCastException.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

public class CommonPrefs {
	public static void saveLong(Context context,String name,long value){
		SharedPreferences sp = context.getSharedPreferences("FeiKanCommon", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.putLong(name, value);
		editor.commit();
	}
	public static long getLong2(Context context,String name){
		SharedPreferences sp = context.getSharedPreferences("FeiKanCommon", Context.MODE_PRIVATE);
		// Returns -1 when the key is absent, so a stored -1 cannot be told apart from a missing
		// key.
		return sp.getLong(name, -1);
	}
	public static int getInt2(Context context,String name){
		SharedPreferences sp = context.getSharedPreferences("FeiKanCommon", Context.MODE_PRIVATE);
		// Same -1 default as getLong2.
		return sp.getInt(name, -1);
	}
	public static void saveInt(Context context,String name,int value){
		SharedPreferences sp = context.getSharedPreferences("FeiKanCommon", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.putInt(name, value);
		editor.commit();
	}
	public static String getString2(Context context,String name){
		SharedPreferences sp = context.getSharedPreferences("FeiKanCommon", Context.MODE_PRIVATE);
		// Returns null when the key has never been saved.
		return sp.getString(name, null);
	}
	public static void saveString(Context context,String name,String value){
		SharedPreferences sp = context.getSharedPreferences("FeiKanCommon", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.putString(name, value);
		editor.commit();
	}
	
}
