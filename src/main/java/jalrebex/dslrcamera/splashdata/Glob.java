package jalrebex.dslrcamera.splashdata;

public class Glob {
    // The app's store page, sent with every image shared "via" any app.
    public static String app_link = "https://play.google.com/store/apps/details?id=jalrebex.dslrcamera";
}
