package io.fenrario.nodlesdk;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Arrays;

/**
 * Packs scan and location records into a little-endian buffer behind a header. Each full or aged
 * buffer is gzipped and then either uploaded or stored as "<millis>.scan" for a later upload pass.
 */
class ScanResultUploader {

    static String TAG="ScanResultHandler";

    protected Context context;
    Fenrario.TaskRunner uploadExecutor;
    Fenrario.TaskRunner saveExecutor;
    URL uploadUrl;
    LocationSource.LocationFix lastLocation=null;
    boolean locationSent=false;
    byte[] responseBuffer = new byte[4096];
    long lastTimestamp=0;
    Object timeLock = new Object();

    long noodleCount = 0;
    long lastSaveTime = 0;
    Object pendingLock = new Object();

    volatile ByteBuffer buffer = createBuffer();

    private LocationSource locationSource;
    private ConnectivityManager connectivityManager;

    int pendingCount;

    public ScanResultUploader(Context context, LocationSource locationSource, Fenrario.TaskRunner uploadExecutor, Fenrario.TaskRunner saveExecutor) {
        this.context = context;
        this.uploadExecutor = uploadExecutor;
        this.saveExecutor = saveExecutor;
        noodleCount = loadNoodleCount();
        updateTimestamp(true);
        this.locationSource = locationSource;
        try {
            uploadUrl = new URL(SdkConfig.getInstance().uploadUrl);
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
        connectivityManager = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Pending starts at the number of .scan files already on disk. An existing backlog
        // therefore makes flushBuffer save to disk rather than upload directly.
        pendingCount = 0;
        String [] files = SdkConfig.getDataDir().list();

        Arrays.sort(files);

        for(String filename: files) {
            if(filename.length() > 5 && filename.substring(filename.length()-5).equals(".scan")) {
                pendingCount += 1;
            }
        }
    }

    /**
     * With update, stores a new millisecond stamp, bumped by 1 if the clock still equals the last
     * stamp. Two flushes in the same millisecond then don't name the same .scan file, which
     * saveToFile would skip.
     */
    private long updateTimestamp(boolean update) {
        synchronized (timeLock) {
            if(update) {
                long t = System.currentTimeMillis();
                if(lastTimestamp == t) {
                    t++;
                }
                lastTimestamp = t;
            }
            return lastTimestamp;
        }
    }

    /**
     * Only HTTP 200 counts as success and lowers the pending count. Any other status saves the
     * payload under its timestamp; when the payload came from a .scan file, that file already
     * exists and is kept as is. Exceptions also save the payload this way and return false.
     */
    private boolean upload(long timestamp, byte[] buffer, int length) {
        try {
            HttpURLConnection urlConnection = (HttpURLConnection)uploadUrl.openConnection();
            urlConnection.setDoOutput(true);
            urlConnection.setFixedLengthStreamingMode(length);
            OutputStream out = urlConnection.getOutputStream();
            out.write(buffer, 0, length);
            out.flush();
            out.close();
            if(urlConnection.getResponseCode() != 200) {
                saveToFile(timestamp, buffer, length);
                return false;
            }
            InputStream x = urlConnection.getInputStream();

            // Reads at most 4096 bytes of the body; they are not used here.
            x.read(responseBuffer);

            decrementPending();
            return true;
        } catch (Exception ex) {
            ex.printStackTrace();
            saveToFile(timestamp, buffer, length);

            return false;
        }
    }

    /**
     * Writes at most once per 10 s; increments made in between are persisted only by a later call.
     */
    private void saveNoodleCount() {
        long t = System.currentTimeMillis();
        if(t - lastSaveTime < 10000) return;
        SharedPreferences prefs = context.getSharedPreferences("Noodle", context.MODE_PRIVATE);
        SharedPreferences.Editor ed = prefs.edit();
        ed.putLong("nNoodles", noodleCount);
        ed.commit();
        lastSaveTime = t;
    }

    private void incrementPending() {
        synchronized (pendingLock) {pendingCount+=1;}
    }
    private void decrementPending() {
        synchronized (pendingLock) {pendingCount-=1;}
    }
    private int getPendingCount() {
        synchronized (pendingLock) {return pendingCount;}
    }


    private ByteBuffer createBuffer() {
        ByteBuffer r = ByteBuffer.allocate(SdkConfig.getInstance().bufferSize);
        writeHeader(r);
        return r;
    }

    long loadNoodleCount() {
        SharedPreferences prefs = context.getSharedPreferences("Noodle", context.MODE_PRIVATE);
        return prefs.getLong("nNoodles", 0);
    }

    public synchronized void addScan(
        int scanDistance,
        byte[] beaconId,
        byte[] rawScan,
        BluetoothDevice bluetoothDevice
    ) {
        DiagnosticsLog.countEvent("pshres");

        // len ends at the last nonzero byte, so trailing zeros are trimmed. For example,
        // {5,0,7,0,0} gives len 3, and an all-zero scan gives 0.
        int len = 0;
        for(int i=0; i < rawScan.length; i+=1) {
            if(rawScan[i] != 0) len = i + 1;
        }

        LocationSource.LocationFix loc = locationSource.getLocation();

        // Compares fix references. A new fix object is always written, and so is the current fix
        // once in each fresh buffer, because flushBuffer clears locationSent.
        if(loc != null && (loc != lastLocation || !locationSent)) {
            lastLocation = loc;
            writeLocation(loc);
            locationSent = true;
        }

        // not enough room left in the buffer
        if(buffer.position() > buffer.limit() - len - 18) {
            // The scan is dropped and only counted; no flush happens on this path.
            DiagnosticsLog.countEvent("bfrful");
            return;
        } else {
            // Scan record: 4-byte length (19 + len), type 1, 4-byte seconds, 4-byte distance,
            // beaconId, then the trimmed raw bytes.
            buffer.putInt(19+len);
            buffer.put((byte)0x01);
            buffer.putInt((int)(System.currentTimeMillis()/1000));
            buffer.putInt(scanDistance);
            buffer.put(beaconId);
            buffer.put(rawScan, 0, len);
        }

        // Flushes once flushIntervalMs has passed since the last flush (or construction), or when
        // fewer than 256 bytes remain.
        if(System.currentTimeMillis() - updateTimestamp(false) > SdkConfig.getInstance().flushIntervalMs || buffer.limit() - buffer.position() < 256) {
            DiagnosticsLog.appendEntry("swbuf", "");
            flushBuffer();
        }

        noodleCount += 1;
        saveNoodleCount();

    }

    /**
     * Written to .tmp and then renamed, so the upload pass never reads a partly written .scan
     * file. An existing file with the same timestamp is left unchanged.
     */
    protected void saveToFile(long timestamp, byte[] buffer, int length) {
        try {
            File d = SdkConfig.getDataDir();
            File f = new File(d, String.valueOf(timestamp) + ".scan");
            if(f.exists()) return;
            File f_tmp = new File(d, String.valueOf(timestamp) + ".tmp");
            FileOutputStream os = new FileOutputStream(f_tmp);
            os.write(buffer, 0, length);
            os.close();
            f_tmp.renameTo(f);
        } catch(Exception ex) {
            ex.printStackTrace();
        }
    }

    public synchronized void writeLocation(LocationSource.LocationFix loc) {
        // not enough room left in the buffer
        if(buffer.position() > buffer.limit() - 16) {
            return;
        } else {
            // 25 = 4 (length) + 1 (type) + four 4-byte floats + 4 (time).
            buffer.putInt(25);
            buffer.put((byte) 0x02); // type
            buffer.putFloat(loc.latitude);
            buffer.putFloat(loc.longitude);
            buffer.putFloat(loc.altitude);
            buffer.putFloat(loc.accuracy);
            buffer.putInt(loc.time);

            DiagnosticsLog.countEvent("gpsResult");
        }
    }

    /**
     * The byte order must be set before the puts. It stays on the buffer, so every later record is
     * little-endian too. Rewinding puts the header at offset 0. Layout: 4-byte version, then
     * platform and buildInfo, each as a 4-byte length followed by its bytes.
     */
    public void writeHeader(ByteBuffer byteBuffer) {
        byteBuffer.order(ByteOrder.LITTLE_ENDIAN);
        byteBuffer.rewind();
        byteBuffer.putInt(SdkConfig.getInstance().formatVersion);
        // platform
        String x = SdkConfig.getInstance().platform;
        byteBuffer.putInt(x.length());
        byteBuffer.put(x.getBytes());
        // build info

        String y = SdkConfig.getInstance().buildInfo;
        byteBuffer.putInt(y.length());
        byteBuffer.put(y.getBytes());

    }


    /**
     * Sends saved buffers oldest first: names are millisecond stamps sorted as strings, which
     * matches numeric order while they have the same digit count. A file is deleted only after a
     * 200; the others stay for the next pass.
     */
    protected void uploadSavedScans() {
        File d = SdkConfig.getDataDir();

        String[] files = d.list();

        if(files == null) return;

        Arrays.sort(files);

        for(String filename: files) {
            if(filename.length() > 5 && filename.substring(filename.length()-5).equals(".scan")) {
                File f = new File(d, filename);

                try {
                    FileInputStream is;
                    is = new FileInputStream(f);

                    int l = is.available();
                    byte[] buffer = new byte[l];
                    is.read(buffer);
                    is.close();

                    if(upload(Long.parseLong(filename.substring(0, filename.length() - 5)), buffer, l)) {
                        f.delete();
                    }
                } catch (IOException e) {
                    DiagnosticsLog.appendEntry("uploadException", e.getMessage());
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Without avoidMobileData, any network is allowed. With it, having no active network counts as
     * not allowed, and so do both mobile types.
     */
    boolean isNetworkAllowed() {

        if(!SdkConfig.getInstance().avoidMobileData) return true;

        NetworkInfo x = connectivityManager.getActiveNetworkInfo();
        if(x == null) return false;

        int conType = x.getType();
        return conType != ConnectivityManager.TYPE_MOBILE && conType != ConnectivityManager.TYPE_MOBILE_DUN;
    }

    /**
     * The old buffer is swapped out under the lock before any worker touches it. Later scans go to
     * the new buffer and never race the compression. Always returns true.
     */
    public synchronized boolean flushBuffer() {

        final ByteBuffer buffer = this.buffer;
        this.buffer = createBuffer();

        locationSent = false;
        final long timestamp = updateTimestamp(true);
        // The count includes this buffer, so a value above 1 means an earlier buffer is still
        // pending. In that case this one is saved and the saved files are then uploaded in order.
        incrementPending();

        if(getPendingCount() > 1 || !isNetworkAllowed()) {
            DiagnosticsLog.appendEntry("saving", "");
            saveExecutor.post(new Runnable() {
                @Override
                public void run() {
                    // position() bytes cover the header and all records written so far.
                    byte[] compressed = Gzip.compress(buffer.array(), buffer.position());
                    if(compressed != null) {
                        saveToFile(timestamp, compressed, (int)(compressed.length));
                        uploadExecutor.post(new Runnable() {
                            @Override
                            public void run() {
                                uploadSavedScans();
                            }
                        });
                    }
                }
            });
        } else {
            //Upload immediately
            uploadExecutor.post(new Runnable() {
                @Override
                public void run() {
                    DiagnosticsLog.appendEntry("uploading", "");
                    byte[] compressed = Gzip.compress(buffer.array(), buffer.position());
                    if(compressed != null) {
                        upload(timestamp, compressed, compressed.length);
                    }
                }
            });
        }

        return true;
    }

}
