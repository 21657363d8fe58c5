/*
 * Defines the placeable towers and 2×2 buildings: create fills in stats and footprint for a type
 * and level pair, init builds the sprite, moveTo and register place the building on the tile grid,
 * and update runs once per tick. Each update advances any overhead effect and the sprite, then,
 * unless paused, scans GameData.enemies from last to first. Types 0–8 launch a Projectile at the
 * first eligible creep in range, and types 9–12 apply an area effect to every eligible creep in
 * range. Firing is a two-state cycle held in state and cooldown, and while reloading the counter
 * advances only when the scan reaches index 0, so it moves at most once per update. Types 13–17
 * have no targeting case and only animate.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class Building extends GameSprite implements unnamed.Actor, unnamed.ObjectFilter {

    /**
     * Fire cycle: 0 means ready and looking for a creep in range, 1 means reloading until cooldown
     * reaches reloadTime; tryFire and tryAttack switch it.
     */
    public byte state;
    /**
     * Built by setupSprite through init, not by create, so a Building from create needs init
     * before moveTo, update or paint, which all go through it.
     */
    public SpriteLayer sprite;
    public byte upgrade;
    /**
     * Horizontal reach in world pixels; the vertical reach is range*4/5 with integer division, so
     * 81 gives 64, 113 gives 90 and 145 gives 116.
     */
    public short range;
    /**
     * Ticks cooldown must reach in state 1 before the tower can attack again: 25–45 for projectile
     * towers, 200 for area towers.
     */
    public short reloadTime;
    /**
     * Passed to Projectile.create together with level, attack and bulletSpeed when tryFire shoots.
     */
    public byte bulletType;
    public byte bulletSpeed;

    /**
     * 0–8 shoot projectiles, 9–12 apply an area effect through Creep.addEffect, 13–17 are 2×2
     * buildings with no targeting; create returns null for any other value.
     */
    public byte type;
    /**
     * 0–2 for types 0–12, where other values make create return null; create ignores it for types
     * 13–17.
     */
    public byte level;

    public String name;
    public short attack;
    public int price;

    /**
     * Ticks counted since the last shot, compared with reloadTime only in state 1 and reset to 0
     * whenever state becomes 1, so the starting 150 has no effect on the first shot.
     */
    public short cooldown = 150;

    /**
     * Overhead animation created by showEffect on first use and dropped by update once effectTimer
     * is no longer positive.
     */
    public Marker effect;
    /**
     * Remaining ticks for the overhead effect; update decrements it only while effect exists and
     * copies the remaining count into GameData.attackBoostTicks.
     */
    public int effectTimer;
    /**
     * When true, update still animates but skips the whole targeting scan, so cooldown does not
     * advance either.
     */
    public boolean paused;
    /**
     * Used as the scan cursor: update assigns each creep it visits, so after a scan it holds the
     * last creep examined, not necessarily one that was hit.
     */
    public Creep target;
    /**
     * Marker 0 of this tower's sprite, refreshed before every range test and passed to
     * Projectile.setLaunchPoint.
     */
    public int[] muzzleOffset;
    /**
     * Marker 0 of the target's animation, read as x offset, y offset, width and height from the
     * creep's world position; a creep without markers leaves the previous contents in place.
     */
    public int[] targetBox;
    /**
     * Set by tryAttack once an area pulse hits any creep during the current scan; update clears it
     * when the scan ends.
     */
    public boolean fired;

    /**
     * Private, so instances come only from create; both four-element arrays start zeroed, so range
     * tests can run before any marker is read.
     */
    private Building(byte type, byte level) {
        this.state = 0;
        this.effectTimer = 0;
        this.paused = false;
        this.muzzleOffset = new int[4];
        this.targetBox = new int[4];
        this.fired = false;
        this.type = type;
        this.level = level;
    }

    /**
     * Must run after create and before the building is moved, animated or painted.
     */
    public final void init() {
        this.setupSprite();
    }

    /**
     * Picks one of three build animations by type and a frame from type and level: anim 1 has
     * three frames per type 0–8 (frame 3*type+level, so type 2 level 1 is frame 7), anim 2 has
     * three per type 9–12 (type 11 level 2 is frame 8), anim 0 has one per type 13–17. Every
     * branch leaves loopLimit at 0.
     */
    public final void setupSprite() {
        if (this.level != 0) {
            switch (this.type) {
                case 0:
                case 1:
                case 2:
                case 3:
                case 4:
                case 5:
                case 6:
                case 7:
                case 8:
                    this.sprite = new WrappedActor(Assets.getBuildAnim((byte) 1), this);
                    if (3 * this.type + this.level == 0) {
                        this.sprite.loopLimit = 0;
                        this.sprite.setFrame(3 * this.type + this.level);
                        return;
                    }
                    // Goes through setFrame, which sets loopLimit to 0 and skips setFrame when
                    // that frame is already shown.
                    this.setFrame(3 * this.type + this.level);
                    return;

                case 9:
                case 10:
                case 11:
                case 12:
                    this.sprite = new WrappedActor(Assets.getBuildAnim((byte) 2), this);
                    this.sprite.loopLimit = 0;
                    this.sprite.setFrame(3 * (this.type - 9) + this.level);
                    return;

                default:
                    return;
            }
        }
        // Level 0 reaches here; it is the only level that gives types 13–17 a sprite.
        switch (this.type) {
            case 0:
            case 1:
            case 2:
            case 3:
            case 4:
            case 5:
            case 6:
            case 7:
            case 8:
                this.sprite = new WrappedActor(Assets.getBuildAnim((byte) 1), this);
                this.sprite.loopLimit = 0;
                this.sprite.setFrame(3 * this.type);
                return;

            case 9:
            case 10:
            case 11:
            case 12:
                this.sprite = new WrappedActor(Assets.getBuildAnim((byte) 2), this);
                this.sprite.loopLimit = 0;
                this.sprite.setFrame(3 * (this.type - 9));
                return;

            case 13:
            case 14:
            case 15:
            case 16:
            case 17:
                this.sprite = new WrappedActor(Assets.getBuildAnim((byte) 0), this);
                this.sprite.loopLimit = 0;
                this.sprite.setFrame(this.type - 13);
                return;

            default:
        }
    }

    /**
     * Keeps one Marker per building, created on the first call, and shows frame - 3 of that
     * animation, so 5 selects frame 2. effectTimer is left unchanged here, and the effect is drawn
     * and advanced only while that timer is positive.
     */
    public final void showEffect(byte frame) {
        if (this.effect == null) {
            this.effect = new Marker(Assets.getDazhaoAnim(),
                    -200, -200);
        }

        this.effect.loopLimit = 0;
        this.effect.setFrame(frame - 3);
    }

    /**
     * Each valid type and level pair gets its name, stats and footprint; an unknown type, or a
     * level outside 0–2 for types 0–12, yields null, so callers must check the result. The sprite
     * is not built here.
     */
    public static Building create(byte type, byte level) {
        Building instance = new Building(type, level);
        switch (type) {
            case 0:
                switch (level) {
                    case 0:
                        // Arguments are name, attack, price, range, reload, bullet type and bullet
                        // speed; within each tower type the range steps 81, 113, 145 with level.
                        instance.setStats("投石器",
                                (short) 200, (short) 100, (short) 81, (short) 30,
                                (byte) 1, (byte) 20);
                        // One map cell of value 2; register pastes this grid onto the map at the
                        // building's tile.
                        instance.footprint = new byte[][]{{2}};
                        break;
                    case 1:
                        instance.setStats("投石器",
                                (short) 250, (short) 150, (short) 113, (short) 30,
                                (byte) 1, (byte) 20);
                        instance.footprint = new byte[][]{{2}};
                        break;
                    case 2:
                        instance.setStats("投石器",
                                (short) 300, (short) 200, (short) 145, (short) 30,
                                (byte) 1, (byte) 20);
                        instance.footprint = new byte[][]{{2}};
                        break;
                    default:
                        return null;
                }
                break;
            case 1:
                switch (level) {
                    case 0:
                        instance.setStats("水域塔",
                                (short) 200, (short) 100, (short) 81, (short) 25,
                                (byte) 2, (byte) 20);
                        instance.footprint = new byte[][]{{2}};
                        break;
                    case 1:
                        instance.setStats("水域塔",
                                (short) 250, (short) 150, (short) 113, (short) 25,
                                (byte) 2, (byte) 20);
                        instance.footprint = new byte[][]{{2}};
                        break;
                    case 2:
                        instance.setStats("水域塔",
                                (short) 300, (short) 200, (short) 145, (short) 25,
                                (byte) 2, (byte) 20);
                        instance.footprint = new byte[][]{{2}};
                        break;
                    default:
                        return null;
                }
                break;
            case 2:
                switch (level) {
                    case 0:
                        instance.setStats("箭塔",
                                (short) 200, (short) 100, (short) 81, (short) 25,
                                (byte) 0, (byte) 20);
                        instance.footprint = new byte[][]{{2}};
                        break;
                    case 1:
                        instance.setStats("箭塔",
                                (short) 250, (short) 150, (short) 113, (short) 25,
                                (byte) 0, (byte) 20);
                        instance.footprint = new byte[][]{{2}};
                        break;
                    case 2:
                        instance.setStats("箭塔",
                                (short) 300, (short) 200, (short) 145, (short) 25,
                                (byte) 0, (byte) 20);
                        instance.footprint = new byte[][]{{2}};
                        break;
                    default:
                        return null;
                }
                break;
            case 3:
                switch (level) {
                    case 0:
                        instance.setStats("炮塔",
                                (short) 300, (short) 300, (short) 81, (short) 35,
                                (byte) 3, (byte) 20);
                        instance.footprint = new byte[][]{{2}};
                        break;
                    case 1:
                        instance.setStats("炮塔",
                                (short) 400, (short) 400, (short) 113, (short) 35,
                                (byte) 3, (byte) 20);
                        instance.footprint = new byte[][]{{2}};
                        break;
                    case 2:
                        instance.setStats("炮塔",
                                (short) 500, (short) 500, (short) 145, (short) 35,
                                (byte) 3, (byte) 20);
                        instance.footprint = new byte[][]{{2}};
                        break;
                    default:
                        return null;
                }
                break;
            case 4:
                switch (level) {
                    case 0:
                        instance.setStats("防空塔",
                                (short) 300, (short) 300, (short) 81, (short) 35,
                                (byte) 4, (byte) 20);
                        instance.footprint = new byte[][]{{2}};
                        break;
                    case 1:
                        instance.setStats("防空塔",
                                (short) 400, (short) 400, (short) 113, (short) 35,
                                (byte) 4, (byte) 20);
                        instance.footprint = new byte[][]{{2}};
                        break;
                    case 2:
                        instance.setStats("防空塔",
                                (short) 500, (short) 500, (short) 145, (short) 35,
                                (byte) 4, (byte) 20);
                        instance.footprint = new byte[][]{{2}};
                        break;
                    default:
                        return null;
                }
                break;
            case 5:
                switch (level) {
                    case 0:
                        instance.setStats("超音波塔",
                                (short) 300, (short) 300, (short) 81, (short) 35,
                                (byte) 5, (byte) 20);
                        instance.footprint = new byte[][]{{2}};
                        break;
                    case 1:
                        instance.setStats("超音波塔",
                                (short) 400, (short) 400, (short) 113, (short) 35,
                                (byte) 5, (byte) 20);
                        instance.footprint = new byte[][]{{2}};
                        break;
                    case 2:
                        instance.setStats("超音波塔",
                                (short) 500, (short) 500, (short) 145, (short) 35,
                                (byte) 5, (byte) 20);
                        instance.footprint = new byte[][]{{2}};
                        break;
                    default:
                        return null;
                }
                break;
            case 6:
                switch (level) {
                    case 0:
                        instance.setStats("电磁炮",
                                (short) 350, (short) 400, (short) 81, (short) 40,
                                (byte) 6, (byte) 20);
                        instance.footprint = new byte[][]{{2}};
                        break;
                    case 1:
                        instance.setStats("电磁炮",
                                (short) 450, (short) 700, (short) 113, (short) 40,
                                (byte) 6, (byte) 20);
                        instance.footprint = new byte[][]{{2}};
                        break;
                    case 2:
                        instance.setStats("电磁炮",
                                (short) 600, (short) 1000, (short) 145, (short) 40,
                                (byte) 6, (byte) 20);
                        instance.footprint = new byte[][]{{2}};
                        break;
                    default:
                        return null;
                }
                break;
            case 7:
                switch (level) {
                    case 0:
                        instance.setStats("弹道导弹",
                                (short) 350, (short) 400, (short) 81, (short) 40,
                                (byte) 7, (byte) 15);
                        instance.footprint = new byte[][]{{2}};
                        break;
                    case 1:
                        instance.setStats("弹道导弹",
                                (short) 450, (short) 700, (short) 113, (short) 40,
                                (byte) 7, (byte) 15);
                        instance.footprint = new byte[][]{{2}};
                        break;
                    case 2:
                        instance.setStats("弹道导弹",
                                (short) 600, (short) 1000, (short) 145, (short) 40,
                                (byte) 7, (byte) 15);
                        instance.footprint = new byte[][]{{2}};
                        break;
                    default:
                        return null;
                }
                break;
            case 8:
                switch (level) {
                    case 0:
                        instance.setStats("鱼雷炮",
                                (short) 375, (short) 500, (short) 81, (short) 45,
                                (byte) 8, (byte) 20);
                        instance.footprint = new byte[][]{{2}};
                        break;
                    case 1:
                        instance.setStats("鱼雷炮",
                                (short) 480, (short) 1000, (short) 113, (short) 45,
                                (byte) 8, (byte) 20);
                        instance.footprint = new byte[][]{{2}};
                        break;
                    case 2:
                        instance.setStats("鱼雷炮",
                                (short) 700, (short) 1200, (short) 145, (short) 45,
                                (byte) 8, (byte) 20);
                        instance.footprint = new byte[][]{{2}};
                        break;
                    default:
                        return null;
                }
                break;
            case 9:
                switch (level) {
                    case 0:
                        // Types 9 and 10 have zero attack and 11 and 12 a positive one; each
                        // passes attack to addEffect with the effect index type-9, which is 0–3.
                        instance.setStats("减速塔",
                                (short) 0, (short) 1300, (short) 81, (short) 200,
                                (byte) 0, (byte) 0);
                        instance.footprint = new byte[][]{{2}};
                        break;
                    case 1:
                        instance.setStats("减速塔",
                                (short) 0, (short) 2500, (short) 113, (short) 200,
                                (byte) 0, (byte) 0);
                        instance.footprint = new byte[][]{{2}};
                        break;
                    case 2:
                        instance.setStats("减速塔",
                                (short) 0, (short) 3500, (short) 145, (short) 200,
                                (byte) 0, (byte) 0);
                        instance.footprint = new byte[][]{{2}};
                        break;
                    default:
                        return null;
                }
                break;
            case 10:
                switch (level) {
                    case 0:
                        instance.setStats("冰冻塔",
                                (short) 0, (short) 1500, (short) 81, (short) 200,
                                (byte) 0, (byte) 0);
                        instance.footprint = new byte[][]{{2}};
                        break;
                    case 1:
                        instance.setStats("冰冻塔",
                                (short) 0, (short) 3000, (short) 113, (short) 200,
                                (byte) 0, (byte) 0);
                        instance.footprint = new byte[][]{{2}};
                        break;
                    case 2:
                        instance.setStats("冰冻塔",
                                (short) 0, (short) 4500, (short) 145, (short) 200,
                                (byte) 0, (byte) 0);
                        instance.footprint = new byte[][]{{2}};
                        break;
                    default:
                        return null;
                }
                break;
            case 11:
                switch (level) {
                    case 0:
                        instance.setStats("火焰塔",
                                (short) 400, (short) 1800, (short) 81, (short) 200,
                                (byte) 0, (byte) 0);
                        instance.footprint = new byte[][]{{2}};
                        break;
                    case 1:
                        instance.setStats("火焰塔",
                                (short) 500, (short) 3200, (short) 113, (short) 200,
                                (byte) 0, (byte) 0);
                        instance.footprint = new byte[][]{{2}};
                        break;
                    case 2:
                        instance.setStats("火焰塔",
                                (short) 700, (short) 4700, (short) 145, (short) 200,
                                (byte) 0, (byte) 0);
                        instance.footprint = new byte[][]{{2}};
                        break;
                    default:
                        return null;
                }
                break;
            case 12:
                switch (level) {
                    case 0:
                        instance.setStats("闪电塔",
                                (short) 800, (short) 2000, (short) 81, (short) 200,
                                (byte) 0, (byte) 0);
                        instance.footprint = new byte[][]{{2}};
                        break;
                    case 1:
                        instance.setStats("闪电塔",
                                (short) 1000, (short) 3500, (short) 113, (short) 200,
                                (byte) 0, (byte) 0);
                        instance.footprint = new byte[][]{{2}};
                        break;
                    case 2:
                        instance.setStats("闪电塔",
                                (short) 1200, (short) 5000, (short) 145, (short) 200,
                                (byte) 0, (byte) 0);
                        instance.footprint = new byte[][]{{2}};
                        break;
                    default:
                        return null;
                }
                break;
            case 13:
                // Types 13–17 ignore level, have range 0 and a 2×2 footprint; paintRange draws
                // nothing for them because 0 is none of its three ranges.
                instance.setStats("发电厂",
                        (short) 0, (short) 1000, (short) 0, (short) 0,
                        (byte) 0, (byte) 0);
                instance.footprint = new byte[][]{{2, 2}, {2, 2}};
                break;
            case 14:
                instance.setStats("机械厂",
                        (short) 0, (short) 3000, (short) 0, (short) 0,
                        (byte) 0, (byte) 0);
                instance.footprint = new byte[][]{{2, 2}, {2, 2}};
                break;
            case 15:
                instance.setStats("大学",
                        (short) 0, (short) 5000, (short) 0, (short) 0,
                        (byte) 0, (byte) 0);
                instance.footprint = new byte[][]{{2, 2}, {2, 2}};
                break;
            case 16:
                instance.setStats("科研中心",
                        (short) 0, (short) 8000, (short) 0, (short) 0,
                        (byte) 0, (byte) 0);
                instance.footprint = new byte[][]{{2, 2}, {2, 2}};
                break;
            case 17:
                // The reload value is stored, but update has no targeting case for type 17.
                instance.setStats("核能中心",
                        (short) 0, (short) 12000, (short) 0, (short) 20,
                        (byte) 0, (byte) 0);
                instance.footprint = new byte[][]{{2, 2}, {2, 2}};
                break;
            default:
                return null;
        }
        return instance;
    }

    /**
     * price arrives as a short and widens into the int field.
     */
    private void setStats(String name, short attack, short price,
            short range, short reload, byte bullet, byte bulletSpeed) {
        this.name = name;
        this.attack = attack;
        this.price = price;
        this.range = range;
        this.reloadTime = reload;
        this.bulletType = bullet;
        this.bulletSpeed = bulletSpeed;
    }

    /**
     * Sets loopLimit to 0 and calls sprite.setFrame only when the frame differs, so calling it
     * every tick with the same frame does not set it again.
     */
    private void setFrame(int frame) {
        this.sprite.loopLimit = 0;
        if (frame != this.sprite.frame) {
            this.sprite.setFrame(frame);
        }
    }

    /**
     * Like setFrame but with loopLimit -1; tryAttack uses it for attack frames, and onSequenceEnd
     * later returns area towers to their idle frame.
     */
    private void playOnce(int frame) {
        this.sprite.loopLimit = -1;
        if (frame != this.sprite.frame) {
            this.sprite.setFrame(frame);
        }
    }

    /**
     * screenX already has the map scroll removed by animate; this also subtracts the global view
     * offset.
     */
    public final int getDrawX() {
        return this.screenX - GameData.viewOffsetX;
    }

    public final int getDrawY() {
        return this.screenY - GameData.viewOffsetY;
    }

    /**
     * Buildings are never mirrored.
     */
    public final byte getFlip() {
        return 0;
    }

    /**
     * For area towers, goes from the attack frame picked in tryAttack (idle frame + 12) back to
     * the idle frame 3*(type-9)+level; type 10 level 1 goes from 16 back to 4. Other types keep
     * their frame.
     */
    public final void onSequenceEnd() {
        switch (this.type) {
            case 9:
            case 10:
            case 11:
            case 12:
                this.setFrame(3 * (this.type - 9) + this.level);
            default:
        }
    }

    /**
     * Draws nothing when off screen; otherwise the sprite, then the effect while effectTimer is
     * positive.
     */
    public final void paint(Graphics g) {
        if (this.isOffScreen()) {
            return;
        }

        this.sprite.drawAll(g);

        if (this.effectTimer > 0) {
            if (this.effect != null) {
                // Set on every paint so the effect follows the building's current screen position,
                // 50 pixels above it.
                this.effect.x = this.screenX;
                this.effect.y = this.screenY - 50;
                this.effect.drawAll(g);
            }
        }
    }

    /**
     * Effect bookkeeping first, then animate, so the screen position is current even when paused,
     * then the scan for the tower's type.
     */
    public final void update() {
        if (this.effectTimer > 0) {
            if (this.effect != null) {
                this.effect.advance();
                this.effectTimer--;
                // Publishes the remaining effect time globally; it reaches 0 on the tick the
                // effect runs out, and the next update discards the effect.
                GameData.attackBoostTicks = this.effectTimer;
            }
        } else {
            this.effect = null;
        }
        this.animate();
        if (this.paused) {
            return;
        }

        // The scan runs from the last enemy down to index 0, where the per-tick reload step
        // happens; with no enemies the loop body never runs and cooldown stays put.
        int i = GameData.enemies.size - 1;

        switch (this.type) {
            // Projectile towers differ only in which creep variants they accept, here variant 0;
            // all skip dying creeps and those with negative worldY.
            case 0:
            case 3:
                for (; i >= 0; --i) {
                    this.target = (Creep) GameData.enemies.get(i);
                    if (this.target.state != Creep.DYING
                            && this.target.variant == 0
                            && this.target.worldY >= 0) {
                        switch (this.tryFire(i)) {
                            case 0:
                                // tryFire returned 0 because reload just finished; setting i to
                                // size makes --i restart at the last enemy so the tower can shoot
                                // this same tick. State is now 0, so tryFire cannot return 0 again
                                // and the restart happens at most once.
                                i = GameData.enemies.size;
                                break;
                            case 1:
                                // A projectile was launched; at most one shot per tick.
                                return;
                        }
                        continue;
                    }
                    // The creep at index 0 failed the filter, so the reload step tryFire would
                    // have taken at index 0 happens here.
                    if (i == 0) {
                        ++this.cooldown;
                    }
                }
                break;
            case 1:
            // Same loop, accepting only variant 1.
            case 5:
                for (; i >= 0; --i) {
                    this.target = (Creep) GameData.enemies.get(i);
                    if (this.target.state != Creep.DYING
                            && this.target.variant == 1
                            && this.target.worldY >= 0) {
                        switch (this.tryFire(i)) {
                            case 0:
                                i = GameData.enemies.size;
                                break;
                            case 1:
                                return;
                        }
                        continue;
                    }
                    if (i == 0) {
                        ++this.cooldown;
                    }
                }
                break;
            case 2:
            // Same loop, accepting only variant 2.
            case 4:
                for (; i >= 0; --i) {
                    this.target = (Creep) GameData.enemies.get(i);
                    if (this.target.state != Creep.DYING
                            && this.target.variant == 2
                            && this.target.worldY >= 0) {
                        switch (this.tryFire(i)) {
                            case 0:
                                i = GameData.enemies.size;
                                break;
                            case 1:
                                return;
                        }
                        continue;
                    }
                    if (i == 0) {
                        ++this.cooldown;
                    }
                }
                break;
            case 6:
            // Same loop, accepting variants 0 and 1.
            case 8:
                for (; i >= 0; --i) {
                    this.target = (Creep) GameData.enemies.get(i);
                    if (this.target.state != Creep.DYING
                            && (this.target.variant == 1 || this.target.variant == 0)
                            && this.target.worldY >= 0) {
                        switch (this.tryFire(i)) {
                            case 0:
                                i = GameData.enemies.size;
                                break;
                            case 1:
                                return;
                        }
                        continue;
                    }
                    if (i == 0) {
                        ++this.cooldown;
                    }
                }
                break;
            case 7:
                // Same loop, accepting variants 2 and 0.
                for (; i >= 0; --i) {
                    this.target = (Creep) GameData.enemies.get(i);
                    if (this.target.state != Creep.DYING
                            && (this.target.variant == 2 || this.target.variant == 0)
                            && this.target.worldY >= 0) {
                        switch (this.tryFire(i)) {
                            case 0:
                                i = GameData.enemies.size;
                                break;
                            case 1:
                                return;
                        }
                        continue;
                    }
                    if (i == 0) {
                        ++this.cooldown;
                    }
                }
                break;
            // Types 9, 10 and 12 accept every living creep with non-negative worldY whatever its
            // variant; tryAttack hits each one in range, so the scan does not stop on a hit.
            case 9:
            case 10:
            case 12:
                for (; i >= 0; --i) {
                    this.target = (Creep) GameData.enemies.get(i);
                    if (this.target.state != Creep.DYING
                            && this.target.worldY >= 0) {
                        switch (this.tryAttack(i)) {
                            case 0:
                                // Reload just finished inside tryAttack; restart from the last
                                // enemy so this tick's pulse can reach every creep.
                                i = GameData.enemies.size;
                        }
                        continue;
                    } else if (i == 0 && !this.fired) {
                        ++this.cooldown;
                        continue;
                    }
                    // Index 0 is not eligible but an earlier creep was hit this scan, so the
                    // reload starts now.
                    if (i == 0 && this.fired) {
                        this.state = 1;
                        this.cooldown = 0;
                    }
                }
                // Cleared so the next tick's scan records its own hits.
                this.fired = false;
                break;
            // Type 11 accepts only variant 0 and otherwise follows the same rules as 9, 10 and 12.
            case 11:
                for (; i >= 0; --i) {
                    this.target = (Creep) GameData.enemies.get(i);
                    if (this.target.state != Creep.DYING
                            && this.target.variant == 0
                            && this.target.worldY >= 0) {
                        switch (this.tryAttack(i)) {
                            case 0:
                                i = GameData.enemies.size;
                        }
                    } else if (i == 0 && !this.fired) {
                        ++this.cooldown;
                    } else if (i == 0 && this.fired) {
                        this.state = 1;
                        this.cooldown = 0;
                    }
                }
                this.fired = false;
        }
    }

    /**
     * Tests the creep at idx, already held in target, against the range box. In state 0 every
     * creep inside is hit, and idx 0, the last index of the descending scan, is where state
     * becomes 1. Returns 0 only when reload has just completed, -1 otherwise.
     */
    private int tryAttack(int idx) {
        int n = this.sprite.countMarkers();
        int i = 0;

        // Only marker 0 is kept; looping up to the count means a frame without markers leaves the
        // array as it was.
        for (; i < n; ++i) {
            switch (i) {
                case 0:
                    this.muzzleOffset = this.sprite.findMarker(i);
                default:
            }
        }
        n = this.target.animation.countMarkers();

        for (i = 0; i < n; ++i) {
            switch (i) {
                case 0:
                    this.targetBox = this.target.animation.findMarker(i);
                default:
            }
        }
        switch (this.state) {
            case 0:
                // target's hit box overlaps the elliptical range
                if (this.worldX - this.range <= this.target.worldX + this.targetBox[0] + this.targetBox[2]
                        && this.worldX + this.range >= this.target.worldX + this.targetBox[0]
                        && this.worldY - this.range * 4 / 5 <= this.target.worldY + this.targetBox[1] + this.targetBox[3]
                        && this.worldY + this.range * 4 / 5 >= this.target.worldY + this.targetBox[1]) {
                    // Passes the effect index type-9 (0–3) and attack to the creep.
                    this.target.addEffect((byte) (this.type - 9), this.attack);
                    this.fired = true;
                    // Attack frames sit 12 after the idle frame, so type 12 level 2 plays frame
                    // 23.
                    this.playOnce(3 * (this.type - 9) + this.level + 12);
                    if (idx == 0) {
                        this.state = 1;
                        this.cooldown = 0;
                    }
                }
                break;
            case 1:
                // Counting only at idx 0 keeps reload at one step per tick however many creeps are
                // checked; reload 200 needs 200 ticks whose scan reaches index 0.
                if (this.cooldown < this.reloadTime) {
                    if (idx == 0) {
                        ++this.cooldown;
                    }
                } else {
                    // Back to ready; the caller restarts the scan when it sees 0.
                    this.state = 0;
                    return 0;
                }
            default:
        }
        // Covers a scan where earlier creeps were hit but the creep at index 0 was out of range,
        // so the reload still starts.
        if (this.fired && idx == 0) {
            this.state = 1;
            this.cooldown = 0;
        }
        return -1;
    }

    /**
     * Same range test as tryAttack but single-target: the first creep in range gets a Projectile
     * and the method returns 1 at once; 0 means reload just completed, -1 means no shot.
     */
    private int tryFire(int idx) {
        int n = this.sprite.countMarkers();
        int i = 0;

        for (; i < n; ++i) {
            switch (i) {
                case 0:
                    this.muzzleOffset = this.sprite.findMarker(i);
                default:
            }
        }
        n = this.target.animation.countMarkers();

        for (i = 0; i < n; ++i) {
            switch (i) {
                case 0:
                    this.targetBox = this.target.animation.findMarker(i);
                default:
            }
        }
        switch (this.state) {
            case 0:
                // target's hit box overlaps the elliptical range
                if (this.worldX - this.range <= this.target.worldX + this.targetBox[0] + this.targetBox[2]
                        && this.worldX + this.range >= this.target.worldX + this.targetBox[0]
                        && this.worldY - this.range * 4 / 5 <= this.target.worldY + this.targetBox[1] + this.targetBox[3]
                        && this.worldY + this.range * 4 / 5 >= this.target.worldY + this.targetBox[1]) {
                    Projectile bullet = Projectile.create(
                            this.bulletType, this.target.worldX,
                            this.target.worldY, this.level, this.attack, this.bulletSpeed);
                    // Added to the global list first, then given its launch point, initialised and
                    // aimed before this method returns.
                    GameData.projectiles.add(bullet);
                    // Launches from the building's tile, offset by the sprite's marker 0.
                    bullet.setLaunchPoint(this.tileX, this.tileY, this.muzzleOffset);
                    bullet.init();
                    bullet.target = this.target;
                    this.state = 1;
                    this.cooldown = 0;
                    return 1;
                }
                break;
            case 1:
                // Counting only at idx 0 gives one reload step per tick.
                if (this.cooldown < this.reloadTime) {
                    if (idx == 0) {
                        ++this.cooldown;
                    }
                } else {
                    this.state = 0;
                    return 0;
                }
            default:
        }
        return -1;
    }

    /**
     * Places the building at the cursor's default spot, centred on the tile for one-row footprints
     * and at the corner for 2×2 ones; a 1×1 tower sits half a tile right of and below
     * Cursor.defaultX/Y.
     */
    public final void updatePosition() {
        if (this.footprint.length == 1) {
            this.screenX = Cursor.defaultX + TileMap.tileWidth / 2;
            this.screenY = Cursor.defaultY + TileMap.tileHeight / 2;
        } else {
            this.screenX = Cursor.defaultX;
            this.screenY = Cursor.defaultY;
        }
    }

    /**
     * Copies identity and stats; sprite, footprint and the bullet fields keep this object's own
     * values.
     */
    public final void copyFrom(Building srcTower) {
        this.type = srcTower.type;
        this.level = srcTower.level;
        this.name = srcTower.name;
        this.attack = srcTower.attack;
        this.price = srcTower.price;
        this.range = srcTower.range;
        this.reloadTime = srcTower.reloadTime;
        this.upgrade = srcTower.upgrade;
    }

    /**
     * tileX and tileY must already be set, for example by moveTo, because the footprint is pasted
     * onto the map at that tile.
     */
    public final void register() {
        GameData.buildings.add(this);
        GameData.surfaceLayer.add(this);
        GameData.map.paste(this.tileX, this.tileY, this.footprint);
    }

    /**
     * Draws only for the three tower ranges 81, 113 and 145, so buildings 13–17, whose range is 0,
     * show none.
     */
    public final void paintRange(Graphics g) {
        if (this.range == 81) {
            this.drawRangeCircle(g);
        } else if (this.range == 113) {
            this.drawRangeCircle(g);
        } else if (this.range == 145) {
            this.drawRangeCircle(g);
        }
    }

    /**
     * Ellipse matching the targeting box: width 2*range and height 2*(range*4/5), centred on the
     * screen position less the view offset; range 113 gives 226 by 180.
     */
    private void drawRangeCircle(Graphics g) {
        g.setColor(16711680);
        g.drawArc(this.screenX - GameData.viewOffsetX - this.range,
                this.screenY - GameData.viewOffsetY - this.range * 4 / 5,
                this.range * 2, this.range * 4 / 5 * 2, 0, 360);
    }

    /**
     * Advances the sprite and recomputes the screen position from the tile and map scroll; one-row
     * footprints are centred on their tile, 2×2 ones use the tile corner.
     */
    public final void animate() {
        this.sprite.advance();
        if (this.footprint.length == 1) {
            this.screenX = this.tileX * TileMap.tileWidth
                    - GameData.map.getScrollX() + TileMap.tileWidth / 2;
            this.screenY = this.tileY * TileMap.tileHeight
                    - GameData.map.getScrollY() + TileMap.tileHeight / 2;
        } else {
            this.screenX = this.tileX * TileMap.tileWidth
                    - GameData.map.getScrollX();
            this.screenY = this.tileY * TileMap.tileHeight
                    - GameData.map.getScrollY();
        }
    }

    /**
     * Sets the tile and the world point used for range tests: the tile centre for towers (type <
     * 13), and tileX*tileWidth + tileWidth for larger buildings, the centre of a 2×2 block, so
     * tile (3, 4) gives (4*tileWidth, 5*tileHeight). animate then refreshes the screen position.
     */
    public final void moveTo(short x, short y) {
        this.tileX = x;
        this.tileY = y;
        if (this.type < 13) {
            this.worldX = this.tileX * TileMap.tileWidth + TileMap.tileWidth / 2;
            this.worldY = this.tileY * TileMap.tileHeight + TileMap.tileHeight / 2;
        } else {
            this.worldX = this.tileX * TileMap.tileWidth + TileMap.tileWidth;
            this.worldY = this.tileY * TileMap.tileHeight + TileMap.tileHeight;
        }
        this.animate();
    }

    public final int getRange() {
        return this.range;
    }
}
