import com.intellij.uiDesigner.core.GridConstraints;
import com.intellij.uiDesigner.core.GridLayoutManager;
import com.sun.jna.Library;
import com.sun.jna.Memory;
import com.sun.jna.Native;
import com.sun.jna.Pointer;
import com.sun.jna.WString;

import java.awt.CardLayout;
import java.awt.Dimension;
import java.awt.FileDialog;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.io.File;
import java.io.FilenameFilter;
import java.util.ArrayList;

import javax.swing.DefaultListModel;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.Timer;
import javax.swing.UIManager;

public class FrmMain {
    private JTextField ip1;
    private JButton btnConnect;
    private JTabbedPane tabbedPane1;
    private JButton btnMcv1;
    private JButton btnUpload;
    private JButton btnTxt1;
    private JButton btnFont1;
    private JButton btnAni1;
    private JProgressBar progressBar1;
    private JButton btnReboot;
    private JButton btnSetTime;
    private JButton btnTxt2Rtf;
    private JButton btnStartPreview;
    private JButton btnStopPreview;
    private JPanel panel1;
    private JList list1;
    private JTextArea textArea1;
    private JTextField txtrtf1;
    private JTextField txtSdkDir;
    private JLabel lblUpload;
    private JPanel pnlScreen;
    private JCheckBox ChkCom;
    private JTextArea textArea2;
    private JTextField txtComData;
    private JButton btnSendCom;
    private JLabel lblcom1;
    private JButton btnSendMP3;
    private JButton btnPlaySound;
    private JButton btnOpenPP;
    private JButton btnShot;
    private JPanel pnlShot;
    private JButton btnNotice;
    private JButton btnClose;
    private ShotPanel shotPanel;

    static JFrame frame;
    static FrmMain frmMain;

    static JFrame framePreiview = null;
    static FrmMcvPreview frmMcvPreview = null;

    String m_sCurMcvPath;
    int m_upmode;
    int m_uploadBox;
    Timer timer1;
    Timer timerDisplay;
    boolean m_IsInitDisplay;
    int m_lastNoticeBoxId = 0;

    public static class McLitener implements McControl.McEventListener {
        @Override
        public boolean onMcEvent(int event, int boxno, int para1, int para2) {
            return frmMain.onMcEvent(event, boxno, para1, para2);
        }
    };

    static McLitener mcLitener = new McLitener();

    public static class ComListener implements McControl.ComEventListener {
        @Override
        public void onRecvComData(int boxno, Pointer buf, int offset, int len) {
            if(buf == Pointer.NULL)
                return;
            byte []data = buf.getByteArray(offset, len);
            frmMain.onRecvComData(boxno, data, 0, len);
        }
    };
    static ComListener comListener = new ComListener();

    static McControl.ShotDataListener shotDataListener = new McControl.ShotDataListener() {
        @Override
        public void onRecvScreenShot(int boxno, int datalen, int fmt) {
            frmMain.onRecvScreenShot(boxno, datalen, fmt);
        }
    };

    public static McControl mc;

    DefaultListModel<String> listData1;
    ArrayList<Integer> m_idlist;
    String sdkdir;
    private int m_tno;
    private Pointer mComBuf;
    private String m_curSoundFile;
    private Memory mShotBuf;

    public static void main(String[] args) {
        UIManager.put("Button.font",new Font("宋体", Font.PLAIN, 12));
        UIManager.put("Label.font" ,new Font("宋体", Font.PLAIN, 12));
        UIManager.put("TabbedPane.font",new Font("宋体", Font.PLAIN, 12));

        frame = new JFrame("MC100 SDK 测试 (java)");

        frmMain = new FrmMain();
        frame.setContentPane(frmMain.panel1);
        frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);

        int sw = 800;
        int sh = 600;
        frame.setPreferredSize(new Dimension(sw, sh));

        Toolkit toolkit = Toolkit.getDefaultToolkit();
        int x = (int) (toolkit.getScreenSize().getWidth() - sw) / 2;
        int y = (int) (toolkit.getScreenSize().getHeight() - sh) / 2;
        frame.setLocation(x, y);

        frame.pack();
        frame.setVisible(true);

        frame.addWindowListener(new WindowListener() {
            @Override
            public void windowOpened(WindowEvent e) {}
            @Override
            public void windowClosing(WindowEvent e) {
                McControl.INSTANCE.mcClose();
            }
            @Override
            public void windowClosed(WindowEvent e) {}

            @Override
            public void windowIconified(WindowEvent e) {}
            @Override
            public void windowDeiconified(WindowEvent e) {}
            @Override
            public void windowActivated(WindowEvent e) {}
            @Override
            public void windowDeactivated(WindowEvent e) {}
        });

        // 初始化共享库
        mc = McControl.INSTANCE;

        boolean bok = mc.mcInit(8300, mcLitener, 0);

        if(!bok)
            frmMain.ps("初始化失败!!!");
    }

    void ps(String s)
    {
        frmMain.textArea1.append(s + "\n");
    }
    void messageBox(String s){
        JOptionPane.showMessageDialog(null, s);
    }

    public FrmMain() {
        $$$setupUI$$$();

        m_idlist = new ArrayList<>();
        sdkdir = "";
        m_tno = 0;
        mComBuf = new Memory(80000);
        m_curSoundFile = "";
        mShotBuf = null;

        listData1 = new DefaultListModel<String>();
        list1.setModel(listData1);

        ActionListener actionListener = new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                onClick(e);
            }
        };
        btnConnect.addActionListener(actionListener);
        btnTxt2Rtf.addActionListener(actionListener);
        btnMcv1.addActionListener(actionListener);
        btnUpload.addActionListener(actionListener);
        btnStartPreview.addActionListener(actionListener);
        btnStopPreview.addActionListener(actionListener);
        btnTxt1.addActionListener(actionListener);
        ChkCom.addActionListener(actionListener);
        btnSendCom.addActionListener(actionListener);
        btnSendMP3.addActionListener(actionListener);
        btnPlaySound.addActionListener(actionListener);
        btnOpenPP.addActionListener(actionListener);
        btnShot.addActionListener(actionListener);
        btnNotice.addActionListener(actionListener);

        timer1 = new Timer(500, new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                onTimer1();
            }
        });
    }
    int GetRow(int boxno)
    {
        for(int i = 0; i < m_idlist.size(); i++){
            if(m_idlist.get(i) == boxno)
                return i;
        }
        return -1;
    }
    public boolean onMcEvent(int event, int boxno, int para1, int para2) {
        String srem;
        int idx;

        McControl.TMcBoxInfo.ByReference bf = new McControl.TMcBoxInfo.ByReference();
        if(!mc.mcGetBoxInfo(boxno, bf))
            return false;
        srem = bf.getName() + " " + bf.getIP();
        switch (event)
        {
            case McControl.MCEVENT_CONNECT: //连接上线
                ps("有连接:" + srem);
                idx = GetRow(boxno);
                if(idx < 0){
                    m_idlist.add(boxno);
                    listData1.addElement(srem + " 在线");
                }else{
                    listData1.setElementAt(srem + " 在线",idx);
                }

                if(list1.getSelectedIndex() < 0)
                    list1.setSelectedIndex(0);
                break;
            case McControl.MCEVENT_DISCONNECT: //连接中断
                ps("连接中断:" + srem);
                idx = GetRow(boxno);
                if(idx >= 0){
                    m_idlist.remove(idx);
                    listData1.removeElementAt(idx);
                }
                break;
        }
        return true;
    }
    void onClick(ActionEvent e) {
        if(e.getSource() == btnConnect) {  //连接
            String ip = ip1.getText();
            mc.mcConnectBox(ip, 8100);
        }
        if(e.getSource() == btnTxt2Rtf) {  //txt转rtf
            testRTF();
        }
        if(e.getSource() == btnMcv1) {   //新建节目1
            newMcv1();
        }
        if(e.getSource() == btnUpload) {   //上传节目
            uploadMcv1();
        }
        if(e.getSource() == btnStartPreview) {   //开始预览
            if(! initPreview())
                return;
            mc.mcDisplayShow(0, false);
            timerDisplay.start();
        }
        if(e.getSource() == btnStopPreview) { //停止
            if(timerDisplay != null)
                timerDisplay.stop();
            if(framePreiview != null)
                framePreiview.setVisible(false);
        }
        if(e.getSource() == btnTxt1) {  //动态文字
            testTxt1();
        }
        if(e.getSource() == ChkCom) {   //串口数据
            int boxno = getCurBox();
            if(boxno <= 0) {
                messageBox("请先选择盒子");
                return;
            }
            if(ChkCom.isSelected())
                mc.mcListenComData(boxno, comListener);
            else
                mc.mcCloseComData(boxno);
        }
        if(e.getSource() == btnSendCom) { //向串口发送数据
            testSendComData();
        }
        if(e.getSource() == btnSendMP3) { //上传mp3
            sendMP3();
        }
        if(e.getSource() == btnPlaySound) { //播放mp3
            playMP3();
        }
        if(e.getSource() == btnOpenPP) { //打开入网证书
            openPP(null);
        }
        if(e.getSource() == btnShot) { //回看画面
            getShot();
        }
        if(e.getSource() == btnNotice) { //广告框节目
            addNotice();
        }

    }

    boolean checkSdkDir()
    {
        sdkdir = txtSdkDir.getText();
        File file = new File(sdkdir);
        if(!file.exists()) {
            messageBox("请指定SDK示例文件夹！");
            return false;
        }
        return true;
    }

    int getCurBox()
    {
        if(m_idlist.size() == 0){
            messageBox("先连接播放盒.");
            return -1;
        }
        if(list1.getSelectedIndex() < 0)
        {
            messageBox("先连接播放盒.");
            return -1;
        }
        return m_idlist.get(list1.getSelectedIndex());
    }

    void newMcv1()
    {
        // 先检查SDK示例文件夹是否存在。
        if(!checkSdkDir())
            return;

        WString mcvname = new WString("test1");
        WString mcpath = new WString(sdkdir + "\\mcdata");

        String mcvdir = sdkdir + "\\mcdata\\" + mcvname;

        // 创建一个节目
        int mcv = mc.mcCreateMcv(mcpath, mcvname, 640, 360, true, true);
        if(mcv == 0){
            return;
        }
        // 设置当前节目。
        mc.mcSetCurMcv(mcv);
        //创建一个节目页
        int pageno = mc.mcAddPage(null, McControl.TMcPlayMode.pm_Normal.ordinal(), 1, 0);

        // 创建静止文本框，文本内容用utf-16
        McControl.TMcText.ByReference text = new McControl.TMcText.ByReference();
        mc.mcGetDefaultText(text);
        text.left = 50; text.top= 60; text.width = 428; text.height = 68;
        text.backcolor = 0x80FF; // 背景色
        text.alpha = 255;
        text.setFontname("楷体");
        text.fontsize = 32;
        mc.mcAddSingleText(pageno, new WString("欢迎使用 MC100 SDK"), -1, text);

        // 创建图片框
        McControl.TMcImage.ByReference img = new McControl.TMcImage.ByReference();

        mc.mcGetDefaultImg(img);
        img.left = 50; img.top = 170; img.width = 160; img.height = 120;
        img.animode = McControl.TMcAniMode.ani_XiangShangYiDong.ordinal();

        int imgid = mc.mcAddImageBox(pageno, img);

        WString imgfile = new WString(sdkdir + "\\sample\\test1.jpg");
        mc.mcAddImageFile(imgid, imgfile);

        // 创建视频框
        McControl.TMcVideo.ByReference video = new McControl.TMcVideo.ByReference();
        mc.mcGetDefaultVideo(video);
        video.left = 250; video.top = 170; video.width = 160; video.height = 120;
        int videoid = mc.mcAddVideoBox(pageno, video);

        mc.mcAddVideoFile(videoid, new WString( sdkdir + "\\sample\\test2.mp4"), 100);

        //动态时钟
        McControl.TMcInfo.ByReference info = new McControl.TMcInfo.ByReference();
        mc.mcGetDefaultInfo(info);
        info.left = 50; info.top = 15; info.width = 300; info.height = 32;
        mc.mcAddInfoBoxTime(pageno, McControl.TMcDateFmt.mcdate_time.ordinal(), info);


        //  保存节目
        if(mc.mcSaveMcv(mcv)){
            m_sCurMcvPath = mcvdir;
            messageBox("ok,已保存. 可预览!  " + mcvdir);
        }
    }


    void uploadMcv1()
    {
        if(!checkSdkDir())
            return;
        int boxno = getCurBox();
        if( boxno <= 0)
            return;

        String mcvname = "test1";

        String mcvpath;

        mcvpath = sdkdir + "\\mcdata\\" + mcvname;

        progressBar1.setMaximum(100);
        progressBar1.setValue(0);

        if( !mc.mcStartSendMcv(boxno, new WString(mcvpath), 0) ){
            messageBox("上传失败");
            return;
        }
        lblUpload.setText("正在上传:" + mcvpath);
        timer1.start();
        this.m_upmode = 0;
        this.m_uploadBox = boxno;
    }
    void onTimer1()
    {
        if(m_uploadBox != 0) {
            int jd = 0;
            if( m_upmode == 0)
            {
                jd =  mc.mcGetUploadProgress(m_uploadBox);
                lblUpload.setText("正在下载..");
            }

            progressBar1.setValue( jd * progressBar1.getMaximum() / 100);
            if(jd >= 100){
                m_uploadBox = 0;
                lblUpload.setText("已结束.");
                timer1.stop();
            }
        }
    }


    public interface User32 extends Library {
        User32 INSTANCE = Native.loadLibrary("user32",
                User32.class);
        int FindWindowW(WString lpClassName, WString lpWindowName);
    }

    boolean initPreview()
    {
        if(frmMcvPreview == null){
            framePreiview = new JFrame("节目预览");

            frmMcvPreview = new FrmMcvPreview();
            framePreiview.setContentPane(frmMcvPreview.pnlPreivew);
            framePreiview.setSize(640, 360);
        }
        framePreiview.setVisible(true);

        if(! m_IsInitDisplay) {
            int hwnd = User32.INSTANCE.FindWindowW(new WString("SunAwtFrame"), new WString("节目预览"));
            if(hwnd != 0){
                // 灰色背景
                if(mc.mcDisplayInit(hwnd, 0x808080, 0))
                    m_IsInitDisplay = true;
            }
        }

        if(timerDisplay == null) {
            timerDisplay = new Timer(50, new ActionListener() {
                @Override
                public void actionPerformed(ActionEvent e) {
                    if(framePreiview != null && !framePreiview.isVisible()) {
                        timerDisplay.stop();
                        mc.mcDisplayStop();
                    }else{
                        mc.mcDisplayDraw();
                    }

                }
            });
        }
        if(frmMcvPreview != null && m_IsInitDisplay)
            return true;
        return false;
    }

    void testTxt1()
    {
        int boxno = getCurBox();
        if( boxno <= 0)
            return;
        m_tno++;
        String txt = "动态文字 " + m_tno;
        mc.mcSendSingleText(boxno, 0, new WString("文字框1"), new WString(txt), 0);
    }

    char x2c(int x)
    {
        x %= 16;
        return (char) ((x < 10) ? (x + '0') : (x - 10 + 'A'));
    }
    int c2x(char c)
    {
        if((c >= '0') && (c <= '9'))
            return (c - '0');
        else if((c >= 'a') && (c <= 'f'))
            return (c - 'a') + 10;
        else if((c >= 'A') && (c <= 'F'))
            return (c - 'A') + 10;
        else
            return -1;
    }

    String buf2str(byte []buf, int offset, int len)
    {
        char []sbuf = new char[len * 3 + 8];
        int i = 0;
        for(i = 0; i < len; i++){
            sbuf[3 * i + 0] = x2c((buf[i + offset] >> 4) & 0x0f);
            sbuf[3 * i + 1] = x2c(buf[i + offset] & 0x0f);
            sbuf[3 * i + 2] = ' ';
        }
        return new String(sbuf, 0, len * 3);
    }

    void onRecvComData(int boxno, byte []buf,int offset, int len)
    {
        McControl.TMcBoxInfo.ByReference boxInfo = new McControl.TMcBoxInfo.ByReference();
        mc.mcGetBoxInfo(boxno, boxInfo);
        ps("box[" + boxInfo.getIP() + "] recv com len=" + len);
        ps( buf2str(buf, offset, len));
    }
    int str2buf(String s, byte []buf, int maxlen)
    {
        int i, c1, c2;
        int slen = s.length();
        if(slen == 0)
            return 0;
        //这里的长度应是3的倍数(空格分隔)，或3的倍数-1（右边未加空格）
        if(s.charAt(slen - 1) == ' '){ //右边加了空格的
            if(slen % 3 != 0)
                return -1;
        }else{
            if(slen % 3 != 2) // 3倍数-1
                return -1;
        }
        int k= 0;
        for(i = 0; i < slen; i += 3)
        {
            if(k >= maxlen)
                return -3;
            if( (i < slen - 2) && (s.charAt(i + 2) != ' '))
                return -2;
            c1 = c2x(s.charAt(i)); c2 = c2x(s.charAt(i + 1));
            if(c1 < 0 || c2 < 0)
                return -2;
            buf[k] = (byte) ((c1 << 4) + c2);
            k =  k + 1;
        }
        return k;
    }
    void testSendComData()
    {
        int boxno = getCurBox();
        if( boxno <= 0)
            return;
        String sdata = txtComData.getText();

        if(sdata.length() == 0)
            return;

        byte []buf = new byte[1024];
        int len = str2buf(sdata, buf, 1024);
        if(len <= 0)
            return;

        sendComData(boxno, buf,0, len);
    }

    void sendComData(int boxno, byte []buf, int offset, int len)
    {
        //去掉buf前面多余的字节，buf中是从0开始算的len个字节。
        synchronized(mComBuf) {

            mComBuf.write(0, buf, offset,len);

            mc.mcSendComData(boxno, mComBuf, 0, len);
        }
    }

    void sendMP3()
    {
        int boxno = getCurBox();
        if( boxno < 0)
            return;

        FileDialog fdopen = new FileDialog(frame, "打开mp3或wav", FileDialog.LOAD);
        // 过滤扩展名

        FilenameFilter ft = new FilenameFilter() {
            @Override
            public boolean accept(File dir, String name) {
                if(name.endsWith(".mp3") || name.endsWith(".wav"))
                    return true;
                return false;
            }
        };
        fdopen.setFilenameFilter(ft);
        fdopen.setVisible(true);
        String sfile = fdopen.getFile() == null ? null : fdopen.getDirectory() + fdopen.getFile();
        if(sfile == null || sfile.length() == 0)
            return;
        this.m_curSoundFile = sfile;
        mc.mcClearSendFile(boxno);
        mc.mcAddSendFile(boxno, new WString(sfile));
        if(!mc.mcStartSendFile(boxno, new WString("user"))) {
            messageBox("上传失败!");
            return;
        }
        this.m_uploadBox = boxno;
        progressBar1.setValue(0);
        timer1.start();
    }
     // 获取单纯文件名
    String getFileName(String filePath)
    {
        String fileName = filePath.substring(Math.max(filePath.lastIndexOf("\\"), filePath.lastIndexOf("/")) + 1);
        return fileName;
    }
    void playMP3()
    {
        int boxno = getCurBox();
        if( boxno < 0)
            return;
        if(m_curSoundFile.length() == 0)
            return;
        // 需指定盒上的mp3目录和文件名
        String filename = getFileName(m_curSoundFile);

        String destfile = "user/" + filename;

        mc.mcPlaySound(boxno, new WString(destfile), 1);
    }

    void openPP(String sfile)
    {

        if(sfile == null || sfile.length() == 0) {
            FileDialog fdopen = new FileDialog(frame, "打开入网证书", FileDialog.LOAD);
            // 过滤扩展名

            FilenameFilter ft = new FilenameFilter() {
                @Override
                public boolean accept(File dir, String name) {
                    if(name.endsWith(".pk"))
                        return true;
                    return false;
                }
            };
            fdopen.setFilenameFilter(ft);
            fdopen.setVisible(true);
            sfile = fdopen.getFile() == null ? null : fdopen.getDirectory() + fdopen.getFile();
        }
        if(sfile == null || sfile.length() == 0)
            return;

        boolean bok = mc.mcPPKeyOpen(new WString(sfile));

        if(!bok) {
            messageBox("打开失败");
            return;
        }
        bok = mc.mcPPKeyStart();
        if(!bok) {
            messageBox("无法启动证书监听");
            return;
        }
        ps("已开启入网证书监听");
    }
    class ShotPanel extends JPanel
    {
        Image image = null;

        boolean isblack;

        public void display()
        {
            repaint();
        }
        @Override
        public void paint(Graphics g) {
            super.paint(g);
            draw(g);
        }
        void draw(Graphics g){
            if(g == null)
                return;
            if(isblack){
                isblack = false;
                g.fillRect(0,0, this.getWidth(), this.getHeight());
                return;
            }
            if( image == null || (image.getWidth(null) <= 0))
                return;
            int imgw = image.getWidth(null);
            int imgh = image.getHeight(null);
            int w, h;
            if(imgw * getHeight() > imgh * getWidth()) {
               w = getWidth(); h = w * imgh / imgw;
            }else{
               h = getHeight(); w = h * imgw / imgh;
            }
            g.drawImage(image, 0,0,w,h, null);
        }

    }
    void initShotPanel()
    {
        shotPanel = new ShotPanel();
        shotPanel.setSize(pnlShot.getWidth(),pnlShot.getHeight());
        pnlShot.add(shotPanel);
        shotPanel.setVisible(true);
    }

    public void onRecvScreenShot(int boxno, int datalen, int fmt)
    {
        if(datalen == 0) { //黑屏
            shotPanel.isblack = true;
            shotPanel.display();
            return;
        }
        if(fmt != 1) //只处理格式1的图像数据
            return;

        //这样做有内存复制的开销。
        if(mShotBuf == null || mShotBuf.size() < datalen)
            mShotBuf = new Memory(datalen * 2);
        if( mShotBuf == null)
        {
            return;
        }
        if(!mc.mcGetShotData(boxno, mShotBuf, datalen))
            return;
        byte []buf = mShotBuf.getByteArray(0, datalen);

        Image img = Toolkit.getDefaultToolkit().createImage(buf);
        if(img == null)
            return;

        shotPanel.image = new ImageIcon(img).getImage();
        shotPanel.display();
    }

    void getShot()
    {
        if(shotPanel == null)
            initShotPanel();

        int boxno = getCurBox();
        if( boxno <= 0)
            return;
        mc.mcGetScreenShot(boxno, shotDataListener);

        // 结果会异步返回到 onRecvScreenShot

    }

    void addNotice()
    {

            // 先检查SDK示例文件夹是否存在。
            if(!checkSdkDir())
                return;

            WString mcvname = new WString("test2");
            WString mcpath = new WString(sdkdir + "\\mcdata");

            String mcvdir = sdkdir + "\\mcdata\\" + mcvname;

            // 创建一个节目
            int mcv = mc.mcCreateMcv(mcpath, mcvname, 640, 360, true, true);
            if(mcv == 0){
                return;
            }
            // 设置当前节目。
            mc.mcSetCurMcv(mcv);
            //创建一个节目页
            int pageno = mc.mcAddPage(null, McControl.TMcPlayMode.pm_Normal.ordinal(), 1, 0);

            // 添加一个广告框

            McControl.TMcNotice.ByReference notice = new McControl.TMcNotice.ByReference();

            mc.mcGetDefaultNotice(notice);
            notice.left = 20; notice.top = 20; notice.width = 400; notice.height = 300;
            notice.setName("广告框1");
            m_lastNoticeBoxId  = mc.mcAddNoticeBox(pageno, notice);
            ps("已添加：" + notice.getName() + " id=" + m_lastNoticeBoxId);
            ps("接下来点击 [TXT转RTF] 会把txt转rtf，并且添加到这个广告框里。然后再点击预览");
    }

    // 演示把TXT转RTF格式，并添加到已创建的广告框里
    void testRTF()
    {
        String stxt = txtrtf1.getText();
        String srtf ;

        if(stxt.endsWith(".txt"))
            srtf = stxt.substring(0, stxt.length() -4) + ".rtf";
        else
            srtf = stxt + ".rtf";
        boolean isok =  mc.mcTxt2Rtf(new WString(stxt),new WString(srtf),24, new WString("微软雅黑"), true, 0, null);
        if(isok){
            ps("ok! " + srtf);
            if(m_lastNoticeBoxId > 0){
                int ani = McControl.TMcAniMode.ani_XiangShangYiDong.ordinal();
                int ret = mc.mcAddNoticeRTF(m_lastNoticeBoxId, new WString(srtf), ani, 0, 255, 0xFFFFFF, 2, 100);
                ps("add rtf ret srcindex=" + ret);
            }
        }else{
            ps("Fail!");
        }

    }

    /**
     * Method generated by IntelliJ IDEA GUI Designer
     * >>> IMPORTANT!! <<<
     * DO NOT edit this method OR call it in your code!
     *
     * @noinspection ALL
     */
    private void $$$setupUI$$$() {
        final JPanel panel = new JPanel();
        this.panel1 = panel;
        panel.setLayout(new GridLayoutManager(5, 1, new Insets(0, 0, 0, 0), -1, -1, false, false));
        final JPanel panel2 = new JPanel();
        panel2.setLayout(new GridLayoutManager(1, 5, new Insets(4, 0, 0, 0), -1, -1, false, false));
        panel2.setAlignmentY(0.5f);
        panel.add(panel2, new GridConstraints(0, 0, 1, 1, GridConstraints.ANCHOR_NORTH, GridConstraints.FILL_HORIZONTAL, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, GridConstraints.SIZEPOLICY_FIXED, null, null, null));
        final JLabel label1 = new JLabel();
        label1.setText("  手动连接IP：");
        panel2.add(label1, new GridConstraints(0, 0, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_FIXED, GridConstraints.SIZEPOLICY_FIXED, null, new Dimension(81, 17), null));
        final JTextField textField1 = new JTextField();
        ip1 = textField1;
        textField1.setText("192.168.0.21");
        panel2.add(textField1, new GridConstraints(0, 1, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_CAN_SHRINK, GridConstraints.SIZEPOLICY_FIXED, null, new Dimension(123, 27), null));
        final JButton button1 = new JButton();
        btnConnect = button1;
        button1.setText("连接");
        panel2.add(button1, new GridConstraints(0, 2, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, GridConstraints.SIZEPOLICY_FIXED, null, new Dimension(35, 30), null));
        final JLabel label2 = new JLabel();
        label2.setText("示例文件夹");
        panel2.add(label2, new GridConstraints(0, 3, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_FIXED, GridConstraints.SIZEPOLICY_FIXED, null, null, null));
        final JTextField textField2 = new JTextField();
        txtSdkDir = textField2;
        textField2.setText("E:\\MyLED\\SDK\\bin");
        panel2.add(textField2, new GridConstraints(0, 4, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_HORIZONTAL, GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_WANT_GROW, GridConstraints.SIZEPOLICY_FIXED, null, new Dimension(150, -1), null));
        final JTabbedPane tabbedPane1 = new JTabbedPane();
        this.tabbedPane1 = tabbedPane1;
        panel.add(tabbedPane1, new GridConstraints(2, 0, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_BOTH, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, null, new Dimension(200, 200), null));
        final JPanel panel3 = new JPanel();
        panel3.setLayout(new GridLayoutManager(2, 4, new Insets(0, 0, 0, 0), -1, -1, false, false));
        tabbedPane1.addTab("测试", null, panel3, null);
        final JButton button2 = new JButton();
        btnMcv1 = button2;
        button2.setText("新建测试节目1");
        panel3.add(button2, new GridConstraints(0, 0, 1, 2, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, GridConstraints.SIZEPOLICY_FIXED, null, null, null));
        final JButton button3 = new JButton();
        btnTxt1 = button3;
        button3.setText("动态文字");
        panel3.add(button3, new GridConstraints(1, 0, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, GridConstraints.SIZEPOLICY_FIXED, null, null, null));
        final JButton button4 = new JButton();
        btnFont1 = button4;
        button4.setText("宋体");
        button4.setVisible(false);
        panel3.add(button4, new GridConstraints(1, 2, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, GridConstraints.SIZEPOLICY_FIXED, null, null, null));
        final JButton button5 = new JButton();
        btnAni1 = button5;
        button5.setText("动态走字");
        button5.setVisible(false);
        panel3.add(button5, new GridConstraints(1, 3, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, GridConstraints.SIZEPOLICY_FIXED, null, null, null));
        final JButton button6 = new JButton();
        btnUpload = button6;
        button6.setText("在线上传");
        panel3.add(button6, new GridConstraints(0, 2, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, GridConstraints.SIZEPOLICY_FIXED, null, null, null));
        final JLabel label3 = new JLabel();
        lblUpload = label3;
        label3.setText("Label");
        panel3.add(label3, new GridConstraints(0, 3, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_HORIZONTAL, GridConstraints.SIZEPOLICY_FIXED, GridConstraints.SIZEPOLICY_FIXED, null, null, null));
        final JPanel panel4 = new JPanel();
        panel4.setLayout(new GridLayoutManager(3, 2, new Insets(0, 0, 0, 0), -1, -1, false, false));
        tabbedPane1.addTab("预览", null, panel4, null);
        final JPanel panel5 = new JPanel();
        pnlScreen = panel5;
        panel5.setLayout(new GridLayoutManager(1, 1, new Insets(0, 0, 0, 300), -1, -1, false, false));
        panel4.add(panel5, new GridConstraints(0, 0, 3, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_BOTH, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, null, null, null));
        final JButton button7 = new JButton();
        btnStartPreview = button7;
        button7.setText("开始");
        panel4.add(button7, new GridConstraints(0, 1, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, GridConstraints.SIZEPOLICY_FIXED, null, null, null));
        final JButton button8 = new JButton();
        btnStopPreview = button8;
        button8.setText("停止");
        panel4.add(button8, new GridConstraints(1, 1, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, GridConstraints.SIZEPOLICY_FIXED, null, null, null));
        final JPanel panel6 = new JPanel();
        panel6.setLayout(new GridLayoutManager(4, 4, new Insets(0, 0, 0, 0), -1, -1, false, false));
        tabbedPane1.addTab("其他", null, panel6, null);
        final JButton button9 = new JButton();
        btnReboot = button9;
        button9.setText("重启该屏");
        panel6.add(button9, new GridConstraints(0, 0, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_HORIZONTAL, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, GridConstraints.SIZEPOLICY_FIXED, null, null, null));
        final JButton button10 = new JButton();
        btnSetTime = button10;
        button10.setText("设置时间");
        panel6.add(button10, new GridConstraints(1, 0, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_HORIZONTAL, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, GridConstraints.SIZEPOLICY_FIXED, null, null, null));
        final JButton button11 = new JButton();
        btnSendMP3 = button11;
        button11.setText("上传MP3");
        panel6.add(button11, new GridConstraints(3, 0, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_HORIZONTAL, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, GridConstraints.SIZEPOLICY_FIXED, null, null, null));
        final JButton button12 = new JButton();
        btnPlaySound = button12;
        button12.setText("播放该MP3");
        panel6.add(button12, new GridConstraints(3, 1, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_HORIZONTAL, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, GridConstraints.SIZEPOLICY_FIXED, null, null, null));
        final JButton button13 = new JButton();
        btnOpenPP = button13;
        button13.setText("打开入网证书");
        panel6.add(button13, new GridConstraints(0, 1, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_HORIZONTAL, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, GridConstraints.SIZEPOLICY_FIXED, null, null, null));
        final JButton button14 = new JButton();
        btnNotice = button14;
        button14.setText("广告框节目test2");
        panel6.add(button14, new GridConstraints(0, 2, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_HORIZONTAL, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, GridConstraints.SIZEPOLICY_FIXED, null, null, null));
        final JButton button15 = new JButton();
        btnTxt2Rtf = button15;
        button15.setText("txt转rtf");
        panel6.add(button15, new GridConstraints(1, 2, 2, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_FIXED, GridConstraints.SIZEPOLICY_FIXED, null, null, null));
        final JTextField textField3 = new JTextField();
        txtrtf1 = textField3;
        textField3.setText("D:\\1.txt");
        panel6.add(textField3, new GridConstraints(1, 3, 2, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_HORIZONTAL, GridConstraints.SIZEPOLICY_FIXED, GridConstraints.SIZEPOLICY_FIXED, null, new Dimension(80, -1), null));
        final JPanel panel7 = new JPanel();
        panel7.setLayout(new GridLayoutManager(3, 2, new Insets(0, 0, 0, 0), -1, -1, false, false));
        tabbedPane1.addTab("串口", null, panel7, null);
        final JCheckBox checkBox1 = new JCheckBox();
        ChkCom = checkBox1;
        checkBox1.setText("监听播放盒串口数据");
        panel7.add(checkBox1, new GridConstraints(0, 0, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, GridConstraints.SIZEPOLICY_FIXED, null, null, null));
        final JTextArea textArea1 = new JTextArea();
        textArea2 = textArea1;
        panel7.add(textArea1, new GridConstraints(1, 0, 2, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_BOTH, GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_WANT_GROW, GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_WANT_GROW, null, new Dimension(150, 50), null));
        final JTextField textField4 = new JTextField();
        txtComData = textField4;
        textField4.setText("FF 12 34 56 78");
        panel7.add(textField4, new GridConstraints(1, 1, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_HORIZONTAL, GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_WANT_GROW, GridConstraints.SIZEPOLICY_FIXED, null, new Dimension(150, -1), null));
        final JLabel label4 = new JLabel();
        lblcom1 = label4;
        label4.setText("发送到串口 (Hex十六进制)");
        panel7.add(label4, new GridConstraints(0, 1, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_FIXED, GridConstraints.SIZEPOLICY_FIXED, null, null, null));
        final JButton button16 = new JButton();
        btnSendCom = button16;
        button16.setText("发送");
        panel7.add(button16, new GridConstraints(2, 1, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_HORIZONTAL, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, GridConstraints.SIZEPOLICY_FIXED, null, null, null));
        final JPanel panel8 = new JPanel();
        panel8.setLayout(new GridLayoutManager(2, 1, new Insets(0, 0, 0, 0), -1, -1, false, false));
        tabbedPane1.addTab("回看画面", null, panel8, null);
        final JButton button17 = new JButton();
        btnShot = button17;
        button17.setText("查看当前画面 ");
        panel8.add(button17, new GridConstraints(0, 0, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_FIXED, GridConstraints.SIZEPOLICY_FIXED, null, null, null));
        final JPanel panel9 = new JPanel();
        pnlShot = panel9;
        panel9.setLayout(new CardLayout(0, 0));
        panel8.add(panel9, new GridConstraints(1, 0, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_BOTH, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, null, null, null));
        final JProgressBar progressBar2 = new JProgressBar();
        progressBar1 = progressBar2;
        panel.add(progressBar2, new GridConstraints(4, 0, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_HORIZONTAL, GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_WANT_GROW, GridConstraints.SIZEPOLICY_FIXED, null, null, null));
        final JList list2 = new JList();
        list1 = list2;
        panel.add(list2, new GridConstraints(1, 0, 1, 1, GridConstraints.ANCHOR_NORTH, GridConstraints.FILL_HORIZONTAL, GridConstraints.SIZEPOLICY_CAN_GROW, GridConstraints.SIZEPOLICY_FIXED, new Dimension(-1, 100), new Dimension(150, 50), null));
        final JScrollPane scrollPane1 = new JScrollPane();
        panel.add(scrollPane1, new GridConstraints(3, 0, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_BOTH, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_WANT_GROW, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_WANT_GROW, new Dimension(-1, 80), null, null));
        final JTextArea textArea2 = new JTextArea();
        this.textArea1 = textArea2;
        scrollPane1.setViewportView(textArea2);
    }

    /**
     * @noinspection ALL
     */
    public JComponent $$$getRootComponent$$$() {
        return panel1;
    }
}
