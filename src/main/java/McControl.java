/*
 * Binds a native display-control library to Java through JNA, so each abstract method here calls
 * the native function of the same name on the single loaded INSTANCE. Structure subclasses mirror
 * the native records passed to those functions, and callback interfaces let native code call back
 * into Java. Enums stand in for integer codes: the code that uses them sends ordinal() values to
 * the native side. Static helpers move text between Java strings and the fixed-size,
 * zero-terminated char and byte buffers that the structures carry.
 */
import com.sun.jna.Callback;
import com.sun.jna.Library;
import com.sun.jna.Native;
import com.sun.jna.Pointer;
import com.sun.jna.Structure;
import com.sun.jna.WString;

import java.io.UnsupportedEncodingException;
import java.util.Arrays;
import java.util.List;

public interface McControl extends Library {
	// 加载动态库  
	McControl INSTANCE = Native.loadLibrary("McControl.dll", McControl.class);
	  
	/**
	 * Event codes are plain ints, not an enum, so a listener has to compare its nEventID argument
	 * against them directly.
	 */
	public static final int  MCEVENT_CONNECT = 100;
	public static final int  MCEVENT_DISCONNECT = 101;
	public static final int  MCEVENT_ERROR = 102;

	  
	/**
	 * These lengths size the TMcBoxInfo Name and mcv arrays, so changing them changes the
	 * structure layout, which has to match the native record byte for byte.
	 */
	public static final int MAXLEN_BOXNAME = 40;
	public static final int MAXLEN_MCVNAME = 100;

	

	/** Callback signature for mcListenComData */
	public interface ComEventListener extends Callback {
	    /**
	     * JNA calls this on a native thread, and the listener object must stay strongly referenced
	     * for as long as it is registered, or it can be garbage collected while native code still
	     * holds it.
	     */
	    void onRecvComData(int boxid, Pointer pData, int dwOffset, int dwLen);
	}
	
	/** Callback signature for mcGetScreenShot */
	public interface ShotDataListener extends Callback {
	    /**
	     * The callback carries only a length and a format, with no data pointer; the bytes are
	     * fetched separately through mcGetShotData, which takes a Pointer and a length.
	     */
	    void onRecvScreenShot(int boxid, int nDataLen, int nFormat);
	}
	
	
	/* * 通用接口 */
	public static interface McEventListener extends Callback {
		/**
		 * JNA converts the Java boolean result into the native return value.
		 */
		boolean onMcEvent(int nEventID, int nBoxID, int nVal2, int nVal3);
	}
	
	/**
	 * Copies at most pStr.length-1 characters and then writes a zero terminator. For example, a
	 * 50-character string in a 40-element array keeps its first 39 characters and sets pStr[39]=0.
	 * A null string gives an empty string, and any characters after the terminator keep their old
	 * values. pStr must have at least one element.
	 */
	public static void  putString(char[] pStr, String data){
		if (data ==  null) {
			pStr[0] = 0;
			return;
		}
		int len = data.length();
		if (len >= pStr.length) {
			len = pStr.length -1;
		}
		for (int i = 0; i < len; i++) {
			pStr[i] = data.charAt(i);
		}
		pStr[len] = 0;
	}
	/**
	 * Decodes bytes up to the first zero byte as GBK, so {0x41,0x42,0,0x43} gives "AB". A null
	 * array, or a runtime without GBK, yields "".
	 */
	public static String getString(byte[] data) {
		if (data == null) return "";
		int len = data.length;
		for (int i = 0; i < len; i++) {
			if (data[i] == 0) {
				len = i;
				break;
			}
		}
		String ret = "";
		try {
			ret = new String(data, 0, len, "GBK");
		} catch (UnsupportedEncodingException e) {
			ret = "";
		}
		return ret;
	}
	/**
	 * Works like the byte version, but Java chars are already UTF-16, so no charset is applied;
	 * text stops at the first zero char, or else uses the whole array.
	 */
	public static String getString(char[] data) {
		if (data == null) return "";
		int len = data.length;
		for (int i = 0; i < len; i++) {
			if (data[i] == 0) {
				len = i;
				break;
			}
		}
		return new String(data, 0, len);
	}
	/**
	 * Packs the colour as 0x00BBGGRR, with red in the low byte: getColor(255,0,0) is 0x0000FF and
	 * getColor(0,0,255) is 0xFF0000. Inputs are not masked, so a value above 255 spills into the
	 * neighbouring channel.
	 */
	public static int getColor(int r,int g, int b) {
		return (b << 16) | (g << 8) | r;
	}
	/*
	 * 初始化
	 * iModeCom: 为所使用的串口号.iModeCom<=1使用IP模式 
	 */
	boolean mcInit(int iModeCom, McEventListener listener, int reserve);
	/*关闭软件，释放资源*/
	void mcClose();
	
	
	/** Original signature : <code>boolean mcGetBoxInfo(int, TMcBoxInfo*)</code><br> */
	boolean mcGetBoxInfo(int Id, TMcBoxInfo.ByReference Info);
	
	/**
	 * Unlike the WString parameters elsewhere, a plain String is converted by JNA to a narrow
	 * char* using its default encoding.
	 */
	void mcConnectBox(String szIP, int nPort);
	
	/**
	 * JNA maps Java char to the platform's wchar_t, so each char[] field is an inline
	 * wide-character array. A ByReference instance passed to mcGetBoxInfo is read back from native
	 * memory after the call.
	 */
	public static class TMcBoxInfo extends Structure {
		public static class ByReference extends TMcBoxInfo implements Structure.ByReference {}
		public static class ByValue extends TMcBoxInfo implements Structure.ByValue {}
		/**
		 * The getters below stop at the first zero char, so unused trailing space in a buffer is
		 * dropped.
		 */
		public char[] Name = new char[MAXLEN_BOXNAME]; /* 终端名称  */
		public String getName() {
			return McControl.getString(this.Name);
		}
		public char[] ip = new char[30]; /* 终端IP地址  */
		public String getIP() {
			return McControl.getString(this.ip);
		}
		public int width;/* 终端屏幕宽度 */
		public int height;/* 终端屏幕高度 */
		
		public int diskspace;
		
		public char[] mcv = new char[MAXLEN_MCVNAME]; /* 正在播放的节目名称  */
		public String getMcv() {
			return McControl.getString(this.mcv);
		}
		public int ver;
		
		/**
		 * JNA lays fields out in this list's order, and each name must exactly match a public
		 * field, or JNA rejects the structure.
		 */
		protected List getFieldOrder(){
			return Arrays.asList(new String[]{"Name","ip","width","height","diskspace","mcv","ver"});
		}

	};
	
	/* 创建一个节目提供ID号.使用完毕之后需要mcSaveMcv()也可以放弃此节目　*/ 
	int mcCreateMcv(WString szFilePath, WString szMcvName, int width, int height,  boolean bEditable, boolean bForce);
	
	/* 设置当前节目,必须在程序初始时调用一次. */ 
	boolean mcSetCurMcv(int mcvID);
	
	/* 保存节目并发布到终端,节目发布之后就不可以增加播放区、节目页了,需要则重新创建并设置当前节目 */ 
	boolean mcSaveMcv(int mcvID);
	
	/* ////////////////////////////////////////////////// *
	* 这是添加节目页控件的对应结构体 
	*/

	public static enum TMcPlayMode   /* *  播放模式  */
	{ pm_Normal, //正常播放方式
	/**
	 * Enum codes come from position, so inserting or reordering constants shifts every later code
	 * that is sent.
	 */
	pm_TimeLen, //定时间长度播放方式
	pm_Global, //全局弹出方式
	pm_Popup
	};

	
	/* * 页参数: 名称时间等 */
	 
	/**
	 * mcAddPage(pszName, nPlayMode, nPlayTimes, nSpecEffect);<br>
	 * pszName : 页名，可为空<br>
	 * nPlayMode : 播放模式<br>
	 * nPlayTimes : 播放时间<br>
	 * nSpecEffect : 过场动画<br>
	 * 返回:页ID<br>
	 */
	
	int mcAddPage(  WString pszName,  int nPlayMode,
	  int nPlayTimes,  int nSpecEffect);
	 
	
	
	 enum TMcTxtAniMode /* * 文字动画 */
	{
		/**
		 * Ordinal 0 is the animode that the TMcText constructor sets by default.
		 */
		ani_TxtNull,
	
		ani_TxtMoveLeft, /* * 文字向左移动 */
		ani_TxtXiangXiaHuaRu   /* * 文字向下划入 */
	};

/* * 文字类型定义 */
public static class TMcText extends Structure {/* * 字体参数  */
	public static class ByReference extends TMcText implements Structure.ByReference {}
	public static class ByValue extends TMcText implements Structure.ByValue {}

/**
 * fontname gets its 20-char array here instead of in its declaration; it must be non-null before
 * JNA first computes the layout, and its length fixes the native field size.
 */
public TMcText(){
	speedLevel = 2; // * 速度级别: 1 ~5 级 */
	playtime  = 5; // * 停留时间: 秒 */
	borderwidth = 0; // * 框架大小: 像素数 */
	alignx = 1; // * 对齐方式: 0:左 1;中 2:右  */
	drawmode = 1; // * 位图显示方式: 像素点 1:点阵display2X  */
	// White, the same value getColor(255, 255, 255) returns.
	fontcolor = 0xFFFFFF;
	alpha = 0;
	// Stored as an int ordinal, because the native struct holds a number, not a Java enum.
	animode = TMcTxtAniMode.ani_TxtNull.ordinal();
	fontname = new char[20];
}
public char[] name = new char[40]; /* * 数据文件名称  */
public int left, top, width, height;

public int borderwidth, bordercolor;
/**
 * Truncates to 19 characters plus the terminator, because fontname has 20 elements.
 */
public void setFontname(String name) {
	McControl.putString(this.fontname, name);
}
/**
 * Truncates to 39 characters, because name has 40 elements.
 */
public void setName(String name){
	McControl.putString(this.name, name);
}

public char[] fontname; /* * 字体名称 */
public int fontsize;
/**
 * Uses the 0x00BBGGRR packing that getColor produces.
 */
public int fontcolor;/* * 前景/背景色值RGB值  */
public int backcolor;
public int alpha;
public int animode;
public int speedLevel;
public int playtime;
public int alignx, drawmode;

/**
 * This order, not the declaration order in the class, decides the native layout; fontname comes
 * right after bordercolor even though it is declared later.
 */
protected List<String> getFieldOrder(){
	return Arrays.asList(new String[]{"name","left","top","width","height","borderwidth","bordercolor",
			"fontname","fontsize","fontcolor","backcolor","alpha","animode","speedLevel","playtime",
			"alignx","drawmode"});
}
}
// 文字信息  
void mcGetDefaultText(TMcText info);  
/* 向节目中添加一个文字区域(返回：文本区ID号) */
int mcAddSingleText(  int pageNo,  WString szTxt,  int showtype, TMcText txtbox );
	 
	

 enum TMcAniMode   /* * 动画枚举 */
{
    /**
     * Ordinal 0 is the default animode of TMcImage.
     */
    ani_Null,              // * 无特技 */
    ani_Rand,              // * 随机  */
    ani_DanRuDanChu,       // * 淡入淡出   */
    ani_XiangZuoHuaRu,     // * 向左滑入 */
    ani_XiangYouHuaRu,     // * 向右滑入    */
    ani_XiangShangHuaRu,   // * 向上滑入    */
    ani_XiangXiaHuaRu,     // * 向下滑入    */
    ani_SiJiaoHuaRu,       // * 四角滑入   */
    ani_JianJianFangD,     // * 渐渐放大   */
    ani_Radar,             // * 雷达效果    */
    ani_SuiHuaRongRu,      // * 碎花融入    */
    ani_LingXingJieKai,    // * 菱形解开   */
    ani_LingXingHeLong,    // * 菱形合拢    */
    ani_BaiYe,             // * 百叶窗    */
    ani_JaoCuo,            // * 交错    */
    ani_YouXuanJinRu,      // * 右旋进入    */
    ani_ZuoXuanJinRu,      // * 左旋进入    */
    ani_XiangShangYiDong,  // * 向上移动    */
    ani_XiangZuoYiDong     // * 向左移动   */
};



 /* *  图片类型定义  */
 
 public static class TMcImage extends Structure
 {
	public static class ByReference extends TMcImage implements Structure.ByReference {}
	public static class ByValue extends TMcImage implements Structure.ByValue {}
 
	public char[] name = new char[40];  /* * 对象名称  */
	public int  left;
	public int  top; 
	/**
	 * Field initializers are only Java-side defaults; a native call that fills the structure
	 * overwrites them.
	 */
	public int  width = 100; 
	public int  height = 80; 
	public int  borderwidth;     /* * 框架大小  */
	public int  bordercolor;     /* *颜色  */
	public int  scaleType = 1;
	public int  animode = TMcAniMode.ani_Null.ordinal();
	public int  speedLevel = 2;
	public int  playtime = 5;
	public int  backcolor = 0;
	public int  alpha = 255;
	
	protected List getFieldOrder(){
		return Arrays.asList(new String[]{"name","left","top","width","height","borderwidth","bordercolor",
				"scaleType","animode","speedLevel","playtime","backcolor","alpha"});
	}
};
/**
 * JNA passes a Structure argument by pointer, writes the Java fields to native memory before the
 * call and reads them back afterwards, so the native defaults replace the field initializers.
 */
void mcGetDefaultImg(TMcImage info);

int mcAddImageBox( int pageNo,  TMcImage imagebox );

/**
 * Takes an image ID rather than a page number, unlike mcAddImageBox, which takes the page.
 */
int mcAddImageFile( int imageID,  WString szFileName );



 /* *  视频图像类型定义  */
 
 public static class TMcVideo extends Structure
 {
	public static class ByReference extends TMcVideo implements Structure.ByReference {}
	public static class ByValue extends TMcVideo implements Structure.ByValue {}
 
	public char[] name = new char[40];  /* * 数据文件名称  */
	public int  left;
	public int  top; 
	public int  width; 
	public int  height; 
	public int  borderwidth;     /* * 框架大小  */
	public int  bordercolor;     /* *颜色  */
	
	protected List getFieldOrder(){
		return Arrays.asList(new String[]{"name","left","top","width","height","borderwidth","bordercolor"});
	}
};
/**
 * Fills the structure in place, with the same write-before and read-after behaviour as
 * mcGetDefaultImg.
 */
void mcGetDefaultVideo(TMcVideo info);

/* 向节目中添加一个实时视频区域(返回：实时视频区ID号) */
int mcAddVideoBox( int pageNo,  TMcVideo videobox );

int mcAddVideoFile( int videoID,  WString szFileName,  int nParam );
	 
	

 
/**
* 信息区参数设置
*
*/
 
public static class TMcInfo extends Structure
 {
	public static class ByReference extends TMcInfo implements Structure.ByReference {}
	public static class ByValue extends TMcInfo implements Structure.ByValue {}
	 
	public char[] name = new char[40];  /* * 对象名称  */
	public int  left;       /* * 起始位置X  */     
	public int  top;        /* * 起始位置Y  */
	public int  width; 
	public int  height;
	public int  borderwidth;    /* * 框架大小  */
	public int  bordercolor;    /* * 颜色  */
	public int  fontsize;       /* * 字体大小  */    
	public int  fontcolor;      /* * 字体颜色  */
	public int  backcolor;
	public int  alpha;
	
	protected List getFieldOrder(){
		return Arrays.asList(new String[]{"name","left","top","width","height","borderwidth","bordercolor",
				"fontsize","fontcolor","backcolor","alpha"});
	}
};
/**
 * TMcInfo is the same structure that mcAddInfoBoxTime takes, so the defaults it fills can be
 * adjusted and then passed on.
 */
void mcGetDefaultInfo(TMcInfo noticeinfo);


/**
* 时间类型
*
*/

 enum TMcDateFmt   /* * 日期类型   */
{
 /**
  * Ordinals run from 0 for this constant to 6 for mcdate_time, and they match the int showType of
  * mcAddInfoBoxTime only if ordinal() is what gets passed.
  */
 mcdate_YMD,   /*  "yyyy年mm月dd日" */

 
 mcdate_MD,     /*  "mm月dd日" */  

 
 mcdate_W,     /*  "星期n"  天数  */

 mcdate_MDW,  /*  "mm月dd日  星期n" */

 mcdate_hm,      /*  "HH:mm"  */
 mcdate_hms,     /*  "HH:mm:ss"  */
 mcdate_time   /*  "yyyy年mm月dd日  HH:mm:ss"  */
};



 
/* * 向节目中添加一个时间日期区域(返回：时间日期区ID号)  */
int mcAddInfoBoxTime( int pageNo,  int showType,  TMcInfo infobox ); 
		  
		 
 
/**
* 网页窗参数设置
*
*/
public static class TMcNotice extends Structure
 {
	public static class ByReference extends TMcNotice implements Structure.ByReference {}
	public static class ByValue extends TMcNotice implements Structure.ByValue {}
	
	public char[] name = new char[40];  /**< 对象名称 */
	/**
	 * Reads up to the first zero char; setName below truncates to 39 characters plus the
	 * terminator.
	 */
	public String getName(){
		return McControl.getString(this.name);
	}
	public void setName(String data) {
		McControl.putString(name, data);
	}
	public int  left;       /**< 起始位置X */
	public int  top;        /**< 起始位置Y */
	public int  width; 
	public int  height; 
	public int  borderwidth;    /**< 框架大小 */
	public int  bordercolor;    /**< 颜色 */
	
	protected List getFieldOrder(){
		return Arrays.asList(new String[]{"name","left","top","width","height","borderwidth","bordercolor"});
	}
};
void mcGetDefaultNotice(TMcNotice noticeinfo);
/* 向当前节目插入一个网页窗口(节目发布后不可以添加).函数成功，返回网页窗口ID */
int mcAddNoticeBox(int pageNo, TMcNotice noticeinfo );



/* ///////////////////////////////////////////////////// *
*   下面为：发送节目中用到的  部分  接口函数          * 
* ///////////////////////////////////////////////////// */
/**
*
* 启动保存制作的节目到硬盘,以自动发布
*/
boolean mcStartSendMcv(int BoxID,WString szMcvPath, int param2);

 /**
  * Progress is returned as a plain int, keyed by box ID.
  */
 int mcGetUploadProgress(int BoxID);
 
 /* 中止当前上传到硬盘的发送任务操作 */
 boolean mcStopUpload(int taskID );
 
 
 /* for HDMI */
 
 /* 发送节目前应先调用此函数，用于创建或选择显示窗口 */
boolean  mcDisplayInit(int hWnd,int bkColor,int reserve);

/* 显示或隐藏窗口，设置窗口位置 */
void mcDisplayShow( int flag, boolean bidle );

/* 显示节目页 */
void mcDisplayDraw();
/* 停止显示节目页，显示背景色 */
void mcDisplayStop();
/**
 * Takes no arguments, so it works on whatever window mcDisplayInit set up.
 */
void mcDisplayResize();

 /* 发送单条文本到硬盘，发送之前确保显示窗口影藏或不影响播放显示，发送的文本在当前节目之内每一帧都播放，用此功能可以制作滚动，跳动，闪烁，旋转等文字效果 */
boolean mcSendSingleText( int BoxID, int PageID, WString CaptionName, WString Text, int BorderWidth );
/* 接收硬件回发数据 */
	boolean mcListenComData(int BoxID,  ComEventListener listener );
	/**
	 * Pairs with mcListenComData for the same box ID.
	 */
	void mcCloseComData(int BoxID );


/* 		发送自定义数据包 			*/
boolean mcSendComData( int BoxID, Pointer pData, int dwOffset, int dwLen);


/**
 * The names suggest a clear-add-start sequence for serial-mode sending, but the order of these
 * calls is not enforced on the Java side.
 */
boolean mcClearSendFile(int boxID );
/* 串口模式下的发送数据 */
boolean mcAddSendFile(int BoxID,WString szFanme);
boolean mcStartSendFile(int BoxID,WString szFanme);

boolean mcPlaySound(int BoxID,WString szFileName,int volume);



/* 		PPKey							*/
boolean mcPPKeyOpen(WString szIniPath);
boolean mcPPKeyStart();
boolean mcPPKeyStop();


boolean mcGetScreenShot(int BoxID, ShotDataListener listener);
/**
 * pData must be native memory of at least dwDataLen bytes, sized from the nDataLen that
 * ShotDataListener reports.
 */
boolean mcGetShotData(int BoxID,Pointer pData,int dwDataLen);

/* ////////////////////////////////////////////////
*
*				制作公文格式发布文件			  
* ////////////////////////////////////////////////
*/
boolean mcTxt2Rtf(WString szFileName, WString szSaveName, int nCharSet,WString szFontFace, boolean bBold, int nFontSize,WString szRefPath);

/**
 * Takes the notice ID together with explicit position, size and border values, instead of a
 * structure.
 */
int mcAddNoticeRTF(int NoticeID, WString szFileName,int left,int top,int width,int height,int borderwidth, int bordercolor);
				
}
