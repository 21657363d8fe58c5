/*
 * Moves one bullet toward a creep. create stores the type, target point, level, attack and speed;
 * setLaunchPoint and init give the bullet its start and its animation; update steers it each
 * frame, deals damage and removes it from GameData.projectiles on arrival.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

// 炮弹：从哨塔（格子中心加炮口偏移）飞向目标，到达时对目标造成伤害并离开 GameData.sprites
public final class Projectile extends GameSprite {
	public Creep target;
	private Marker sprite;
	private byte bulletType;
	private byte level;
	private short attack;
	private byte speed;
	private int targetX;
	private int targetY;

	public static Projectile create(byte bulletType, int targetX, int targetY, byte level, short attack, byte speed) {
		Projectile bullet = new Projectile();
		bullet.bulletType = bulletType;
		bullet.targetX = targetX;
		bullet.targetY = targetY;
		bullet.level = level;
		bullet.attack = attack;
		bullet.speed = speed;
		return bullet;
	}

	public final void setLaunchPoint(short tileX, short tileY, int[] marker) {
		worldX = tileX * TileMap.tileWidth + TileMap.tileWidth / 2 + marker[0];
		worldY = tileY * TileMap.tileHeight + TileMap.tileHeight / 2 + marker[1];
	}

	public final void init() {
		sprite = new Marker(Assets.getBulletAnim(bulletType), 0, 0);
		sprite.loopLimit = 0;
		// Falls back to frame 0 when the animation has fewer sequences than the level.
		sprite.setFrame(level < sprite.sequenceCount() ? level : 0);
		updatePosition();
	}

	public final void update() {
		// While the target is alive the aim follows it; after it dies the bullet finishes its
		// flight at the last known point.
		if (target != null && target.state != Creep.DYING) {
			targetX = target.worldX;
			targetY = target.worldY;
		}
		int dx = targetX - worldX;
		int dy = targetY - worldY;
		int dist = DrawUtils.isqrt(dx * dx + dy * dy);
		// Arriving within one step ends the flight, which with a non-negative speed also keeps
		// dist from being 0 below.
		if (dist <= speed) {
			if (target != null && target.state != Creep.DYING) {
				target.takeDamage(attack);
			}
			GameData.projectiles.remove(this);
			return;
		}
		// Moves speed pixels along the direction using integer division: dx 30, dy 40 and speed 5
		// give dist 50 and a step of 3, 4.
		worldX += dx * speed / dist;
		worldY += dy * speed / dist;
		sprite.advance();
		updatePosition();
	}

	public final void paint(Graphics g) {
		if (isOffScreen()) {
			return;
		}
		sprite.x = screenX;
		sprite.y = screenY;
		sprite.drawAll(g);
	}

	public final void updatePosition() {
		screenX = worldX - GameData.map.getScrollX();
		screenY = worldY - GameData.map.getScrollY();
	}

	public final void moveTo(short x, short y) {
		worldX = x;
		worldY = y;
	}
}
