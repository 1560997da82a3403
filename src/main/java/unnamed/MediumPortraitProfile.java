/*
 * Fixed layout sizes for a 600×1024 portrait screen, setting all eleven ScreenProfile fields with
 * zero margins.
 */
package unnamed;

public class MediumPortraitProfile extends ScreenProfile{
    public MediumPortraitProfile() {
        width = 600;
        height = 1024;
        dialogWidth = 721;
        itemHeight = 180;
        buttonWidth = 200;
        padding = 50;
        dialogHeight = 185;
        listWidth = 305;
        marginLeft = 0;
        marginTop = 0;
        maxWidth = 500;
    }
}
