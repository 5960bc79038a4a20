package evberio;

import javax.microedition.lcdui.Image;

// Stand-in for the banner-ad service: blank banners as wide as the screen, and its links pointed
// at this machine. No ad is served.
final class Links
{
	static Image topImage = Image.createImage(ScreenSize.WIDTH, 35);
	static Image bottomImage = Image.createImage(ScreenSize.WIDTH, 35);
	static String moreUrl = "http://localhost/more";
	static String exitUrl = "http://localhost/exit";
}
