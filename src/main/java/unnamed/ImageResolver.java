/*
 * Translates an animation file name plus a frame image index into a cached image from
 * Assets.getImage, and is the object Assets passes to SpriteSetLoader.load. One lazily created
 * instance is shared and holds no state of its own, so all caching lives in Assets. Each set name
 * is tested in turn and the matching block picks the Assets type and slot, with several sets
 * reusing the same slots for shared frames.
 */
package unnamed;

public final class ImageResolver {

    private static ImageResolver instance;
    private ImageResolver() {}

    /**
     * Creates the instance on the first call and returns that same one afterwards.
     */
    public static ImageResolver getInstance() {
        if (instance == null) instance = new ImageResolver();
        return instance;
    }

    /**
     * The tests run in sequence rather than as else-if, but the set names differ, so at most one
     * block assigns img; an unknown set name or an index without a case returns null. Frame
     * indices are local to each set and are translated to slots in Assets' arrays, which
     * initialize must have created.
     */
    public final javax.microedition.lcdui.Image getImage(String imageSet, int imageIndex) {
        javax.microedition.lcdui.Image img = null;

        if (imageSet.equals("/anu/boat.anu")) {
            if (imageIndex == 0) img = Assets.getImage((byte)3, 0);
        }
        // Bullet sets share their last frames: indices 1 and 2 resolve to bullet slots 8 and 9 in
        // every set except wufangxingbullet, which has one more frame and uses slots 7, 8 and 9
        // for indices 1 to 3. Example: ("/anu/paotabullet.anu", 1) gives getImage(6, 8),
        // "/img/bullet8.png".
        if (imageSet.equals("/anu/jiantabullet.anu")) {
            if (imageIndex == 0) img = Assets.getImage((byte)6, 0);
            if (imageIndex == 1) img = Assets.getImage((byte)6, 8);
            if (imageIndex == 2) img = Assets.getImage((byte)6, 9);
        }
        if (imageSet.equals("/anu/wufangxingbullet.anu")) {
            if (imageIndex == 0) img = Assets.getImage((byte)6, 1);
            if (imageIndex == 1) img = Assets.getImage((byte)6, 7);
            if (imageIndex == 2) img = Assets.getImage((byte)6, 8);
            if (imageIndex == 3) img = Assets.getImage((byte)6, 9);
        }
        if (imageSet.equals("/anu/paotabullet.anu")) {
            if (imageIndex == 0) img = Assets.getImage((byte)6, 2);
            if (imageIndex == 1) img = Assets.getImage((byte)6, 8);
            if (imageIndex == 2) img = Assets.getImage((byte)6, 9);
        }
        if (imageSet.equals("/anu/fangkongtabullet.anu")) {
            if (imageIndex == 0) img = Assets.getImage((byte)6, 3);
            if (imageIndex == 1) img = Assets.getImage((byte)6, 8);
            if (imageIndex == 2) img = Assets.getImage((byte)6, 9);
        }
        if (imageSet.equals("/anu/chaoshengbobullet.anu")) {
            if (imageIndex == 0) img = Assets.getImage((byte)6, 4);
            if (imageIndex == 1) img = Assets.getImage((byte)6, 8);
            if (imageIndex == 2) img = Assets.getImage((byte)6, 9);
        }
        if (imageSet.equals("/anu/diancipaobullet.anu")) {
            if (imageIndex == 0) img = Assets.getImage((byte)6, 5);
            if (imageIndex == 1) img = Assets.getImage((byte)6, 8);
            if (imageIndex == 2) img = Assets.getImage((byte)6, 9);
        }
        if (imageSet.equals("/anu/dantabullet.anu")) {
            if (imageIndex == 0) img = Assets.getImage((byte)6, 6);
            if (imageIndex == 1) img = Assets.getImage((byte)6, 8);
            if (imageIndex == 2) img = Assets.getImage((byte)6, 9);
        }
        // Building sets all draw from the build array: build.anu uses slot 0, ta.anu slot 1 and
        // jinengta.anu slots 2 and 3.
        if (imageSet.equals("/anu/build.anu") && imageIndex == 0) {
            img = Assets.getImage((byte)1, 0);
        }
        if (imageSet.equals("/anu/ta.anu") && imageIndex == 0) {
            img = Assets.getImage((byte)1, 1);
        }
        if (imageSet.equals("/anu/jinengta.anu")) {
            if (imageIndex == 0) img = Assets.getImage((byte)1, 2);
            if (imageIndex == 1) img = Assets.getImage((byte)1, 3);
        }
        // Type 7 uses the "/xuanzhong" file prefix, so guangbiao.anu frame 0 is
        // "/img/xuanzhong0.png", while xuanzhong.anu below resolves to type 8,
        // "/img/selected0.png".
        if (imageSet.equals("/anu/guangbiao.anu") && imageIndex == 0) {
            img = Assets.getImage((byte)7, 0);
        }
        if (imageSet.equals("/anu/xuanzhong.anu") && imageIndex == 0) {
            img = Assets.getImage((byte)8, 0);
        }
        if (imageSet.equals("/anu/update.anu") && imageIndex == 0) {
            img = Assets.getImage((byte)9, 0);
        }
        if (imageSet.equals("/anu/open.anu") && imageIndex == 0) {
            img = Assets.getImage((byte)10, 0);
        }
        // The nine unit sets put their own body frame at index 0 (chuan slots 1 to 9) and share
        // slot 10 at index 1; index 2 is slot 11 for the chuan sets and slot 12 for the feixing
        // sets, and the shuixia sets have no index 2. Example: ("/anu/feixing2.anu", 2) gives
        // getImage(3, 12), "/img/chuan12.png".
        if (imageSet.equals("/anu/chuan1.anu")) {
            if (imageIndex == 0) img = Assets.getImage((byte)3, 1);
            if (imageIndex == 1) img = Assets.getImage((byte)3, 10);
            if (imageIndex == 2) img = Assets.getImage((byte)3, 11);
        }
        if (imageSet.equals("/anu/chuan2.anu")) {
            if (imageIndex == 0) img = Assets.getImage((byte)3, 2);
            if (imageIndex == 1) img = Assets.getImage((byte)3, 10);
            if (imageIndex == 2) img = Assets.getImage((byte)3, 11);
        }
        if (imageSet.equals("/anu/chuan3.anu")) {
            if (imageIndex == 0) img = Assets.getImage((byte)3, 3);
            if (imageIndex == 1) img = Assets.getImage((byte)3, 10);
            if (imageIndex == 2) img = Assets.getImage((byte)3, 11);
        }
        if (imageSet.equals("/anu/feixing1.anu")) {
            if (imageIndex == 0) img = Assets.getImage((byte)3, 4);
            if (imageIndex == 1) img = Assets.getImage((byte)3, 10);
            if (imageIndex == 2) img = Assets.getImage((byte)3, 12);
        }
        if (imageSet.equals("/anu/feixing2.anu")) {
            if (imageIndex == 0) img = Assets.getImage((byte)3, 5);
            if (imageIndex == 1) img = Assets.getImage((byte)3, 10);
            if (imageIndex == 2) img = Assets.getImage((byte)3, 12);
        }
        if (imageSet.equals("/anu/feixing3.anu")) {
            if (imageIndex == 0) img = Assets.getImage((byte)3, 6);
            if (imageIndex == 1) img = Assets.getImage((byte)3, 10);
            if (imageIndex == 2) img = Assets.getImage((byte)3, 12);
        }
        if (imageSet.equals("/anu/shuixia1.anu")) {
            if (imageIndex == 0) img = Assets.getImage((byte)3, 7);
            if (imageIndex == 1) img = Assets.getImage((byte)3, 10);
        }
        if (imageSet.equals("/anu/shuixia2.anu")) {
            if (imageIndex == 0) img = Assets.getImage((byte)3, 8);
            if (imageIndex == 1) img = Assets.getImage((byte)3, 10);
        }
        if (imageSet.equals("/anu/shuixia3.anu")) {
            if (imageIndex == 0) img = Assets.getImage((byte)3, 9);
            if (imageIndex == 1) img = Assets.getImage((byte)3, 10);
        }
        if (imageSet.equals("/anu/dazhao.anu")) {
            if (imageIndex == 0) img = Assets.getImage((byte)11, 0);
            if (imageIndex == 1) img = Assets.getImage((byte)11, 1);
        }
        if (imageSet.equals("/anu/jinengtaxiaoguo.anu") && imageIndex == 0) {
            img = Assets.getImage((byte)12, 0);
        }
        // The two shengjizhao sets split one array: the first set takes slot 0 and the second
        // takes slot 1.
        if (imageSet.equals("/anu/shengjizhao.anu") && imageIndex == 0) {
            img = Assets.getImage((byte)13, 0);
        }
        if (imageSet.equals("/anu/shengjizhao1.anu") && imageIndex == 0) {
            img = Assets.getImage((byte)13, 1);
        }
        // Index n maps straight to cover slot n for 0 to 7, the full length of tdCoverImages.
        if (imageSet.equals("/anu/TDcover.anu")) {
            if (imageIndex == 0) img = Assets.getImage((byte)14, 0);
            if (imageIndex == 1) img = Assets.getImage((byte)14, 1);
            if (imageIndex == 2) img = Assets.getImage((byte)14, 2);
            if (imageIndex == 3) img = Assets.getImage((byte)14, 3);
            if (imageIndex == 4) img = Assets.getImage((byte)14, 4);
            if (imageIndex == 5) img = Assets.getImage((byte)14, 5);
            if (imageIndex == 6) img = Assets.getImage((byte)14, 6);
            if (imageIndex == 7) img = Assets.getImage((byte)14, 7);
        }

        return img;
    }
}
