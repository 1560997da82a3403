/*
 * Holds static defaults for base URLs, screen size and data paths. It also has instance fields
 * that the PosterCatalogClickListener classes read, and an inner listener that opens a program
 * detail screen from a view tag.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.galtedex.imoker.R;

public class AppConfig3 {
	
	public static String epgBaseUrl = "http://epg.tv-portal.example:8088/";
	public static String appBaseUrl = "http://app.tv-portal.example:8080/";
	
    // 平板设备屏幕宽高
	public static int screenWidth = 720;
	public static int screenHeight = 1280;

    // 用户数据文件
    public static String dataDir = "/data/data/";
    /**
     * These final paths are fixed when the class loads, so later changes to dataDir do not affect
     * them.
     */
    public static final String propertiesFile = dataDir + "properties/MulScreenPad.properties";
    public static final String downloadDir = dataDir + "download";

    public static final String logDir = dataDir + "Log/";

    // 用于启动页面的上下文
    Context context;
    // 分类名称，供分类点击监听使用
    String[] categoryNames;
    
    static class PosterViewHolder{
   	 	TextView title;
   		ImageView poster;
   		ImageView badge;
   	}
    
	class PosterClickListener implements View.OnClickListener{
		private PosterClickListener() {
		}

		@Override
		public void onClick(View arg0) {
			// The resource code is the tag of the clicked view's postView child. context must be
			// set before any click, because the activity is started from it.
			View posterView = arg0.findViewById(R.id.postView);
			String resourceCode = (String) posterView.getTag();
			
			Intent intent = new Intent();
			intent.setAction(VodLoader.programDetailPackage);
			intent.putExtra("resourceCode", resourceCode);
			context.startActivity(intent);
		}
	}
}
