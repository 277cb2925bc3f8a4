// Stand-in for the zbar scanner library's QrConfig: the scan screen's settings, built with its Builder.
// QRActivity reads the title, the description, the scan type (1 = QR codes only) and the success sound.
package cn.bertsir.zbar;

public class QrConfig {
    static final int TYPE_QRCODE = 1;

    String desText;
    boolean showDes = true;
    /**
     * showLight, showAlbum, the corner and line colors, lineSpeed, scanViewType,
     * customBarcodeFormat, onlyCenter and the title colors are stored but never read in this stub.
     * So the capture screen shows no flashlight or album button and no scan frame, unlike the
     * library's.
     */
    boolean showLight, showTitle = true, showAlbum;
    int cornerColor, lineColor, lineSpeed;
    int scanType = TYPE_QRCODE;
    int scanViewType, customBarcodeFormat;
    boolean playSound;
    int dingPath;
    boolean onlyCenter;
    String titleText;
    int titleBackgroundColor, titleTextColor;

    public static class Builder {
        private final QrConfig c = new QrConfig();

        public Builder setDesText(String s) { c.desText = s; return this; }

        public Builder setShowDes(boolean b) { c.showDes = b; return this; }

        public Builder setShowLight(boolean b) { c.showLight = b; return this; }

        public Builder setShowTitle(boolean b) { c.showTitle = b; return this; }

        public Builder setShowAlbum(boolean b) { c.showAlbum = b; return this; }

        public Builder setCornerColor(int color) { c.cornerColor = color; return this; }

        public Builder setLineColor(int color) { c.lineColor = color; return this; }

        public Builder setLineSpeed(int ms) { c.lineSpeed = ms; return this; }

        public Builder setScanType(int type) { c.scanType = type; return this; }

        public Builder setScanViewType(int type) { c.scanViewType = type; return this; }

        public Builder setCustombarcodeformat(int format) { c.customBarcodeFormat = format; return this; }

        public Builder setPlaySound(boolean b) { c.playSound = b; return this; }

        public Builder setDingPath(int rawRes) { c.dingPath = rawRes; return this; }

        public Builder setIsOnlyCenter(boolean b) { c.onlyCenter = b; return this; }

        public Builder setTitleText(String s) { c.titleText = s; return this; }

        public Builder setTitleBackgroudColor(int color) { c.titleBackgroundColor = color; return this; }

        public Builder setTitleTextColor(int color) { c.titleTextColor = color; return this; }

        public QrConfig create() { return c; }
    }
}
