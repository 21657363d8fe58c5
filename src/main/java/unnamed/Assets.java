/*
 * Lazily loads and caches the game's images and .anu sprite animations in static slots, so each
 * resource is read once it has loaded successfully. getImage picks an image array and file prefix
 * by numeric type, and loadImage fills one slot on first use; getStaticImage does the same for
 * five single images. The animation getters parse files with SpriteSetLoader, passing the
 * ImageResolver singleton, whose getImage calls back into Assets.getImage for each frame image.
 * initialize must run before getImage is used for any type but 14, since it creates the arrays,
 * and each call drops all cached entries so they reload on the next request.
 */
package unnamed;

public final class Assets {

    /**
     * Caches for getImage; each stays null until initialize creates it with a fixed length, and
     * that length bounds the index getImage accepts for the matching type.
     */
    public static javax.microedition.lcdui.Image[] fanweiImages;
    public static javax.microedition.lcdui.Image[] buildImages;
    public static javax.microedition.lcdui.Image[] chuanImages;
    public static javax.microedition.lcdui.Image[] bulletImages;
    public static javax.microedition.lcdui.Image[] selectionImages;
    public static javax.microedition.lcdui.Image[] selectedImages;
    public static javax.microedition.lcdui.Image[] updateImages;
    public static javax.microedition.lcdui.Image[] openImages;
    public static javax.microedition.lcdui.Image[] dazhaoImages;
    public static javax.microedition.lcdui.Image[] jinengtaImages;
    public static javax.microedition.lcdui.Image[] shengjizhaoImages;
    /**
     * Unlike the other arrays, this one exists from class load, so type 14 works even before
     * initialize, which later replaces it with a fresh empty array of the same length.
     */
    public static javax.microedition.lcdui.Image[] tdCoverImages = new javax.microedition.lcdui.Image[8];
    // AnU 动画表: [build, tower, skill]
    public static SpriteData[] buildAnims;

    // AnU 动画表: [chuan1-3, feixing1-3, shuixia1-3]
    public static SpriteData[] chuanAnims;

    // AnU 动画表: 各塔子弹
    public static SpriteData[] bulletAnims;

    // AnU 动画: 选中
    public static SpriteData selectionAnim;

    // AnU 动画: 大招
    public static SpriteData dazhaoAnim;

    // AnU 动画: 技能特效
    public static SpriteData skillEffectAnim;
    /**
     * Single images served by getStaticImage, each null until first requested and again after
     * initialize.
     */
    public static javax.microedition.lcdui.Image cannotImage;
    public static javax.microedition.lcdui.Image maintainImage;
    public static javax.microedition.lcdui.Image bloodImage;
    public static javax.microedition.lcdui.Image upgradeImage0;
    public static javax.microedition.lcdui.Image upgradeImage1;

    /**
     * Maps a type code to its cache and file prefix; codes 0, 1, 3 and 6 to 14 are handled, and
     * any other code returns null without touching a file. index must lie within the length
     * initialize gave that array.
     */
    public static javax.microedition.lcdui.Image getImage(byte type, int index) {
        javax.microedition.lcdui.Image img = null;
        switch (type) {
            case 0: img = loadImage(fanweiImages, "/fanwei", index); break;
            case 1: img = loadImage(buildImages, "/build", index); break;
            // Example: getImage(3, 10) builds "/img/chuan10.png" and caches it in chuanImages[10]
            // the first time.
            case 3: img = loadImage(chuanImages, "/chuan", index); break;
            case 6: img = loadImage(bulletImages, "/bullet", index); break;
            case 7: img = loadImage(selectionImages, "/xuanzhong", index); break;
            case 8: img = loadImage(selectedImages, "/selected", index); break;
            case 9: img = loadImage(updateImages, "/update", index); break;
            case 10: img = loadImage(openImages, "/open", index); break;
            case 11: img = loadImage(dazhaoImages, "/dazhao", index); break;
            case 12: img = loadImage(jinengtaImages, "/jinengta", index); break;
            case 13: img = loadImage(shengjizhaoImages, "/shengjizhao", index); break;
            case 14: img = loadImage(tdCoverImages, "/TDcover", index); break;
        }
        return img;
    }

    /**
     * Returns the slot if already set; otherwise it builds "/img" + prefix + index + ".png",
     * stores what ImageLoader returns and returns that. A null result is stored too, so the slot
     * stays empty and the next call tries the file again. An index past the array length throws
     * ArrayIndexOutOfBoundsException before anything loads.
     */
    private static javax.microedition.lcdui.Image loadImage(javax.microedition.lcdui.Image[] arr, String prefix, int index) {
        if (arr[index] != null) return arr[index];
        arr[index] = ImageLoader.loadImage("/img" + prefix + index + ".png");
        return arr[index];
    }

    /**
     * Every cache is replaced, not cleared in place, so previously loaded images are no longer
     * held here and reload on demand. The lengths set here are the index limits for getImage, e.g.
     * the chuan array accepts 0 to 12.
     */
    public static void initialize() {
        fanweiImages = new javax.microedition.lcdui.Image[4];
        buildImages = new javax.microedition.lcdui.Image[5];
        chuanImages = new javax.microedition.lcdui.Image[13];
        bulletImages = new javax.microedition.lcdui.Image[10];
        selectionImages = new javax.microedition.lcdui.Image[1];
        selectedImages = new javax.microedition.lcdui.Image[1];
        updateImages = new javax.microedition.lcdui.Image[1];
        openImages = new javax.microedition.lcdui.Image[1];
        dazhaoImages = new javax.microedition.lcdui.Image[2];
        jinengtaImages = new javax.microedition.lcdui.Image[1];
        shengjizhaoImages = new javax.microedition.lcdui.Image[2];
        tdCoverImages = new javax.microedition.lcdui.Image[8];
        // Single images are only nulled; getStaticImage loads each again the next time it is asked
        // for.
        cannotImage = null;
        maintainImage = null;
        bloodImage = null;
        upgradeImage0 = null;
        upgradeImage1 = null;
        // AnU 动画表初始化
        initBuildAnims();
        initChuanAnims();
        initBulletAnims();
        // The three single animations are likewise cleared, and their getters parse the files
        // again on the next call.
        selectionAnim = null;
        dazhaoAnim = null;
        skillEffectAnim = null;
    }

    // ================================================================
    // AnU 动画管理
    // ================================================================

    private static void initBuildAnims() {
        buildAnims = new SpriteData[4]; // build, tower, skill
    }

    /**
     * Returns the cached animation for type 0, 1 or 2, parsing its .anu file on first request; any
     * other type returns null. If initialize has not run yet, the array is created first. When the
     * loader throws, the exception is printed, null is returned and the slot stays empty, so a
     * later call retries.
     */
    public static SpriteData getBuildAnim(byte type) {
        if (buildAnims == null) initBuildAnims();
        try {
            switch (type) {
                case 0:
                    if (buildAnims[0] != null) return buildAnims[0];
                    // ImageResolver answers this path with getImage(1, 0); ta.anu and jinengta.anu
                    // below resolve to slots 1, and 2 to 3, of the same build array.
                    buildAnims[0] = SpriteSetLoader.load("/anu/build.anu", false, ImageResolver.getInstance());
                    return buildAnims[0];
                case 1:
                    if (buildAnims[1] != null) return buildAnims[1];
                    buildAnims[1] = SpriteSetLoader.load("/anu/ta.anu", false, ImageResolver.getInstance());
                    return buildAnims[1];
                case 2:
                    if (buildAnims[2] != null) return buildAnims[2];
                    buildAnims[2] = SpriteSetLoader.load("/anu/jinengta.anu", false, ImageResolver.getInstance());
                    return buildAnims[2];
            }
        } catch (Exception e) { e.printStackTrace(); }
        // Reached for an unhandled type or after a caught exception.
        return null;
    }

    /**
     * Same lazy pattern as getBuildAnim for indices 0 to 8; any other index returns null, and a
     * failed parse leaves only that index's slot empty for a later retry.
     */
    public static SpriteData getChuanAnim(int index) {
        if (chuanAnims == null) initChuanAnims();
        try {
            switch (index) {
                case 0:
                    if (chuanAnims[0] != null) return chuanAnims[0];
                    // Each case checks and fills only its own slot, so the nine animations load
                    // independently of one another.
                    chuanAnims[0] = SpriteSetLoader.load("/anu/chuan1.anu", false, ImageResolver.getInstance());
                    return chuanAnims[0];
                case 1:
                    if (chuanAnims[1] != null) return chuanAnims[1];
                    chuanAnims[1] = SpriteSetLoader.load("/anu/chuan2.anu", false, ImageResolver.getInstance());
                    return chuanAnims[1];
                case 2:
                    if (chuanAnims[2] != null) return chuanAnims[2];
                    chuanAnims[2] = SpriteSetLoader.load("/anu/chuan3.anu", false, ImageResolver.getInstance());
                    return chuanAnims[2];
                case 3:
                    if (chuanAnims[3] != null) return chuanAnims[3];
                    chuanAnims[3] = SpriteSetLoader.load("/anu/feixing1.anu", false, ImageResolver.getInstance());
                    return chuanAnims[3];
                case 4:
                    if (chuanAnims[4] != null) return chuanAnims[4];
                    chuanAnims[4] = SpriteSetLoader.load("/anu/feixing2.anu", false, ImageResolver.getInstance());
                    return chuanAnims[4];
                case 5:
                    if (chuanAnims[5] != null) return chuanAnims[5];
                    chuanAnims[5] = SpriteSetLoader.load("/anu/feixing3.anu", false, ImageResolver.getInstance());
                    return chuanAnims[5];
                case 6:
                    if (chuanAnims[6] != null) return chuanAnims[6];
                    chuanAnims[6] = SpriteSetLoader.load("/anu/shuixia1.anu", false, ImageResolver.getInstance());
                    return chuanAnims[6];
                case 7:
                    if (chuanAnims[7] != null) return chuanAnims[7];
                    chuanAnims[7] = SpriteSetLoader.load("/anu/shuixia2.anu", false, ImageResolver.getInstance());
                    return chuanAnims[7];
                case 8:
                    if (chuanAnims[8] != null) return chuanAnims[8];
                    chuanAnims[8] = SpriteSetLoader.load("/anu/shuixia3.anu", false, ImageResolver.getInstance());
                    return chuanAnims[8];
            }
        } catch (Exception e) { e.printStackTrace(); }
        return null;
    }

    private static void initChuanAnims() {
        chuanAnims = new SpriteData[9]; // chuan1,2,3 + feixing1,2,3 + shuixia1,2,3
    }

    private static void initBulletAnims() {
        bulletAnims = new SpriteData[14];
    }

    /**
     * Lazily loads the bullet animation for type 0 to 8; other types return null, and a parse
     * failure prints the exception, returns null and leaves the slot empty. Types 1, 2 and 8 name
     * the same file but cache it in separate slots, so it is parsed once for each of those types
     * that is requested.
     */
    public static SpriteData getBulletAnim(byte type) {
        if (bulletAnims == null) initBulletAnims();
        try {
            switch (type) {
                case 0:
                    if (bulletAnims[0] != null) return bulletAnims[0];
                    bulletAnims[0] = SpriteSetLoader.load("/anu/jiantabullet.anu", false, ImageResolver.getInstance());
                    return bulletAnims[0];
                case 1:
                    if (bulletAnims[1] != null) return bulletAnims[1];
                    bulletAnims[1] = SpriteSetLoader.load("/anu/wufangxingbullet.anu", false, ImageResolver.getInstance());
                    return bulletAnims[1];
                case 2:
                    if (bulletAnims[2] != null) return bulletAnims[2];
                    bulletAnims[2] = SpriteSetLoader.load("/anu/wufangxingbullet.anu", false, ImageResolver.getInstance());
                    return bulletAnims[2];
                case 3:
                    if (bulletAnims[3] != null) return bulletAnims[3];
                    bulletAnims[3] = SpriteSetLoader.load("/anu/paotabullet.anu", false, ImageResolver.getInstance());
                    return bulletAnims[3];
                case 4:
                    if (bulletAnims[4] != null) return bulletAnims[4];
                    bulletAnims[4] = SpriteSetLoader.load("/anu/fangkongtabullet.anu", false, ImageResolver.getInstance());
                    return bulletAnims[4];
                case 5:
                    if (bulletAnims[5] != null) return bulletAnims[5];
                    bulletAnims[5] = SpriteSetLoader.load("/anu/chaoshengbobullet.anu", false, ImageResolver.getInstance());
                    return bulletAnims[5];
                case 6:
                    if (bulletAnims[6] != null) return bulletAnims[6];
                    bulletAnims[6] = SpriteSetLoader.load("/anu/diancipaobullet.anu", false, ImageResolver.getInstance());
                    return bulletAnims[6];
                case 7:
                    if (bulletAnims[7] != null) return bulletAnims[7];
                    bulletAnims[7] = SpriteSetLoader.load("/anu/dantabullet.anu", false, ImageResolver.getInstance());
                    return bulletAnims[7];
                case 8:
                    if (bulletAnims[8] != null) return bulletAnims[8];
                    bulletAnims[8] = SpriteSetLoader.load("/anu/wufangxingbullet.anu", false, ImageResolver.getInstance());
                    return bulletAnims[8];
            }
        } catch (Exception e) { e.printStackTrace(); }
        return null;
    }

    /**
     * Loads once and keeps the result; if the load throws, the field stays null, that null is
     * returned and the next call tries again. getDazhaoAnim and getSkillEffectAnim follow the same
     * pattern.
     */
    public static SpriteData getSelectionAnim() {
        if (selectionAnim != null) return selectionAnim;
        try {
            // ImageResolver answers this path with getImage(8, 0), whose file is
            // "/img/selected0.png".
            selectionAnim = SpriteSetLoader.load("/anu/xuanzhong.anu", false, ImageResolver.getInstance());
        } catch (Exception e) { e.printStackTrace(); }
        return selectionAnim;
    }

    public static SpriteData getDazhaoAnim() {
        if (dazhaoAnim != null) return dazhaoAnim;
        try {
            // ImageResolver maps frames 0 and 1 of this path to getImage(11, 0) and getImage(11,
            // 1), that is "/img/dazhao0.png" and "/img/dazhao1.png".
            dazhaoAnim = SpriteSetLoader.load("/anu/dazhao.anu", false, ImageResolver.getInstance());
        } catch (Exception e) { e.printStackTrace(); }
        return dazhaoAnim;
    }

    public static SpriteData getSkillEffectAnim() {
        if (skillEffectAnim != null) return skillEffectAnim;
        try {
            // Frame 0 of this file resolves to getImage(12, 0), "/img/jinengta0.png".
            skillEffectAnim = SpriteSetLoader.load("/anu/jinengtaxiaoguo.anu", false, ImageResolver.getInstance());
        } catch (Exception e) { e.printStackTrace(); }
        return skillEffectAnim;
    }

    // ================================================================
    // 单张派生图
    // ================================================================

    public static javax.microedition.lcdui.Image getStaticImage(byte type) {
        // Handles types 0, 1, 3, 4 and 5, loading each file on first request; any other type
        // returns null. A failed load leaves the field null, so the next request tries the file
        // again.
        switch (type) {
            case 0:
                if (cannotImage != null) return cannotImage;
                cannotImage = ImageLoader.loadImage("/img/cannot.png");
                return cannotImage;
            case 1:
                if (maintainImage != null) return maintainImage;
                maintainImage = ImageLoader.loadImage("/img/miantain.png");
                return maintainImage;
            case 3:
                if (bloodImage != null) return bloodImage;
                bloodImage = ImageLoader.loadImage("/img/blood.png");
                return bloodImage;
            case 4:
                if (upgradeImage0 != null) return upgradeImage0;
                // These two paths match what getImage(13, 0) and getImage(13, 1) build, but they
                // are cached in separate fields, so the same file may be loaded once per cache.
                upgradeImage0 = ImageLoader.loadImage("/img/shengjizhao0.png");
                return upgradeImage0;
            case 5:
                if (upgradeImage1 != null) return upgradeImage1;
                upgradeImage1 = ImageLoader.loadImage("/img/shengjizhao1.png");
                return upgradeImage1;
        }
        return null;
    }
}
