package com.dorvaza.helper96156business.service_info_gather;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;

import com.github.barteksc.pdfviewer.PDFView;
import com.github.barteksc.pdfviewer.listener.OnLoadCompleteListener;
import com.github.barteksc.pdfviewer.listener.OnPageChangeListener;
import com.dorvaza.helper96156business.R;
import com.dorvaza.helper96156business.util.Tips;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads the PDF named by the "pdf" extra to a fixed file on a worker thread, then shows it
 * once the byte count reaches the reported content length, or the stream ends when none is reported.
 */
public class PdfActivity extends Activity implements OnPageChangeListener, OnLoadCompleteListener {

    private PDFView mPDFView;
    private int max;
    private LinearLayout loadLl;

    /**
     * Message 1 carries the content length, message 2 the running byte count, message 3 a failed
     * download; all are posted from the download thread and handled on the main thread.
     */
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what){
                case 1:
                    max = msg.arg1;
                    break;
                case 2:
                    int pro = msg.arg1;
                    // The PDF is opened only when the count equals the length exactly. If the
                    // server sends a different number of bytes, the view is never loaded and the
                    // loading layout stays visible.
                    if(pro == max){
                        loadLl.setVisibility(View.GONE);
                        // This must be the same path the download writes to.
                        loadPdf(new File(getExternalFilesDir(null), "001.pdf"));
                    }

                    break;
                case 3:
                    loadLl.setVisibility(View.GONE);
                    Tips.instance.tipShort("课件下载失败,请检查网络");
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_pdf);

        mPDFView = findViewById(R.id.pdfView);
        loadLl = findViewById(R.id.ll_load);

        // The network call runs off the main thread; all UI changes go back through the handler.
        new Thread(()->{
            downloadByNative(getIntent().getStringExtra("pdf"));
        }).start();

    }

    private void loadPdf(File file){
        mPDFView.fromFile(file)
                .defaultPage(0)
                .onPageChange(this)
                .enableAnnotationRendering(true)
                .onLoad(this)
                .spacing(10)
                .enableDoubletap(false)
                .load();
    }

    /**
     * android原生方式下载文件
     */
    public void downloadByNative(String url){
        File file = new File(getExternalFilesDir(null), "001.pdf");
        FileOutputStream fos = null;
        InputStream ips = null;
        HttpURLConnection conn = null;
        try {
            URL urlPath = new URL(url);
            conn = (HttpURLConnection) urlPath.openConnection();
            // Requesting the identity encoding keeps the content length equal to the bytes read,
            // which the completion check depends on.
            conn.setRequestProperty("Accept-Encoding", "identity");
            conn.setRequestMethod("POST");
            conn.setDoInput(true);
            conn.setDoOutput(true);
            conn.setConnectTimeout(10 * 1000);
            // The read timeout is one second, so a stall longer than that throws and the download
            // fails.
            conn.setReadTimeout(1 * 1000);
            conn.connect();
            int code = conn.getResponseCode();
            int length = conn.getContentLength();
            // Any status other than 200 writes nothing and fails the download.
            if (code == 200) {
                ips = conn.getInputStream();
                Message msg = new Message();
                msg.what = 1;
                // The length is sent before any progress message, so max is set before the first
                // comparison.
                msg.arg1 = length;
                handler.sendMessage(msg);
                fos = new FileOutputStream(file);
                byte[] buffer = new byte[4096];
                int len = 0;
                int process = 0;
                // One progress message is sent per chunk read, each holding the total so far. For
                // a 10000-byte file read in 4096-byte chunks this gives 4096, 8192, 10000.
                while((len = ips.read(buffer)) != -1){
                    fos.write(buffer,0,len);
                    process += len;
                    Message msg1 = new Message();
                    msg1.what = 2;
                    msg1.arg1 = process;
                    handler.sendMessage(msg1);
                }
                fos.flush();
                // Without a reported length (-1, a chunked reply) the end of the stream completes it.
                if (length < 0) {
                    handler.sendMessage(handler.obtainMessage(1, process, 0));
                    handler.sendMessage(handler.obtainMessage(2, process, 0));
                }
            } else {
                handler.sendEmptyMessage(3);
            }
        } catch (Exception e) {
            e.printStackTrace();
            file.delete();
            handler.sendEmptyMessage(3);
        } finally {
            // Streams are closed in the order they were opened, and the connection is released
            // last.
            try {
                if (fos != null)
                    fos.close();
                if (ips != null)
                    ips.close();
                if (conn != null)
                    conn.disconnect();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void loadComplete(int nbPages) {

    }

    @Override
    public void onPageChanged(int page, int pageCount) {

    }
}
