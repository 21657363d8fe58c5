/*
 * Models one enemy creep. create picks stats by type, and the constructor places it either on its
 * own copy of a random shared route or in a random lane above the map. update, called once per
 * frame, moves it, ticks its status effects and finally removes it. Route creeps go from
 * WALK_INTRO to WALK_ROUTE to LEAVING, stepping toward each waypoint and snapping onto it. Lane
 * creeps only fall straight down. takeDamage switches to DYING, which runs a 16-frame reward
 * display before money is paid. paint draws everything at the screen position updatePosition
 * derives from the map scroll.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class Creep extends GameSprite implements Actor, ObjectFilter
{

	// Walk and dying states
	public byte walkState = WALK_ROUTE;
	/**
	 * setAnimation compares state with dyingState to choose the looping mode; setState uses
	 * walkState as the animation code on entering WALK_ROUTE.
	 */
	public byte dyingState = DYING;
	/**
	 * Every creep starts in WALK_INTRO. For lane creeps it is the only state that moves, because
	 * flyForward acts on nothing else.
	 */
	public byte state = WALK_INTRO;

	// States
	public static final byte WALK_ROUTE = 0;
	public static final byte DYING = 2;
	public static final byte WALK_INTRO = 3;
	/**
	 * Entered once the route list is used up; the exit walk then measures distance in fineX/fineY
	 * fixed point until the creep is removed as escaped.
	 */
	public static final byte LEAVING = 4;

	// Move code
	public static final byte WALK_NORTH = 0; // Up
	public static final byte WALK_SOUTH = 1; // Down
	public static final byte WALK_WEST = 2; // Left
	public static final byte WALK_EAST = 3; // Right
	public static final byte WALK_NORTH_WEST = 5; // Up left
	/**
	 * Because this equals WALK_NORTH_WEST, the LEAVING switch handles both under one case and
	 * cannot tell them apart.
	 */
	public static final byte WALK_SOUTH_WEST = 5; // Down left (same sequence as up left)
	public static final byte WALK_NORTH_EAST = 6; // Up right
	public static final byte WALK_SOUTH_EAST = 7; // Down right

	// ── Lane spawn X positions
	public static final int[] laneStarts =
	{ 240, 272, 304, 336, 368 };

	// The route as a list of PathNode waypoints
	private ObjectList route = new ObjectList();

	// Current and target tile coordinates
	public int tileX, tileY, targetTileX, targetTileY;

	public int type;
	public SpriteLayer animation;
	/**
	 * Holds the last code passed to setAnimation; its initial value is also the first sequence
	 * initAnimation shows.
	 */
	public byte direction = WALK_NORTH;

	// Movement and combat stats
	public short health, maxHealth;
	public short armor;
	/**
	 * Pixels per move tick for straight route steps, the intro approach and lane falling;
	 * normalizeStep gives diagonal steps a different per-axis size.
	 */
	public byte speed;
	/**
	 * Keeps the last facing set on the route, and LEAVING reads it to choose the exit direction.
	 */
	public byte moveCode;
	/**
	 * These are whole pixels on the route and intro, but speed<<10 fixed-point values while
	 * LEAVING.
	 */
	public int stepX, stepY;
	// Current fine position (fixed-point ×1024)
	public int fineX, fineY;
	// Current integer position (pixels)
	public int baseX, baseY;
	/**
	 * Stores the layer argument of setStats; the lane-moving types are exactly the ones create
	 * gives the value 2.
	 */
	public byte variant;
	public int reward;
	/**
	 * update moves the creep only on frames where this is a multiple of moveInterval.
	 */
	public int frameCounter = 0;

	// ── Status effects ──────────────────────────────────────────────────────────
	public int slowTicks = 0;   // Slow:  80 → 0
	/**
	 * While this is positive the movement step is skipped entirely, but the animation and the
	 * other effects still tick.
	 */
	public int frostTicks = 0;  // Frost: 80 → 0
	/**
	 * Over 80 ticks with a hit whenever the count is a multiple of 20, damage lands at 80, 60, 40
	 * and 20, four hits per application.
	 */
	public int burnTicks = 0; // Burn:  80 → 0
	public int shockTicks = 0;  // Shock: 80 → 0

	// Status-effect overlay sprites
	private Marker[] effectSprites = new Marker[4]; // 0=slow,1=frost,2=burn,3=shock
	/**
	 * Index 2 survives setState(DYING) because paint draws it beside the rising reward.
	 */
	private Marker[] auxSprites    = new Marker[3]; // 0=double reward,1=weaken,2=reward
	/**
	 * Set only for types 9 and above and cleared on death; paint centres it under the sprite.
	 */
	private Image overlayImage = null;

	// ── Weaken debuff ───────────────────────────────────────────────────────────
	public int weakenTicks = 0;

	// ── Double reward ───────────────────────────────────────────────────────────
	public boolean doubleReward = false;

	// ── Adaptive movement tick interval (slowed = 2, normal = 1) ────────────────
	public int moveInterval = 2;

	// ── Tower-kill flag (true = died normally, false = escaped path) ─────────────
	public boolean killedByTower = false;

	// ── Death animation countdown (frames remaining before removal) ──────────────
	public int deathTimer = 16;

	// ── Stored status-effect damage amounts ─────────────────────────────────────
	public short burnDamage;
	/**
	 * burnDamage and shockDamage hold the amount from the latest addEffect call. Each periodic hit
	 * goes through takeDamage, so armor reduces every hit.
	 */
	public short shockDamage;

	// ── Waypoint the creep is walking to ────────────────────────────────────────
	public PathNode nextWaypoint = null;

	// ──────────────────────────────────────────────────────────────────────────────
	// Factory

	public static Creep create(byte type)
	{
		// The constructor runs before setStats, so route and animation setup cannot depend on
		// stats. A type not listed below keeps all stats at zero.
		Creep c = new Creep(type);
		switch (type)
		{
		case 0:
			// Types come in triples: two speed-2 kinds, then a speed-1 kind with the most health
			// of the three. Each block of nine uses variants 0, 2 and 1 in that order, and later
			// blocks start from higher health and reward. For example, create((byte) 4) gives 800
			// health, armor 120, speed 2, reward 105 and variant 2.
			c.setStats((short) 400, (short) 50, (byte) 2, 40, (byte) 0);
			break;
		case 1:
			c.setStats((short) 800, (short) 120, (byte) 2, 105, (byte) 0);
			break;
		case 2:
			c.setStats((short) 4000, (short) 200, (byte) 1, 195, (byte) 0);
			break;

		case 3:
			c.setStats((short) 400, (short) 50, (byte) 2, 40, (byte) 2);
			break;
		case 4:
			c.setStats((short) 800, (short) 120, (byte) 2, 105, (byte) 2);
			break;
		case 5:
			c.setStats((short) 2000, (short) 200, (byte) 1, 195, (byte) 2);
			break;

		case 6:
			c.setStats((short) 400, (short) 50, (byte) 2, 40, (byte) 1);
			break;
		case 7:
			c.setStats((short) 800, (short) 120, (byte) 2, 105, (byte) 1);
			break;
		case 8:
			c.setStats((short) 4000, (short) 200, (byte) 1, 195, (byte) 1);
			break;

		case 9:
			c.setStats((short) 3000, (short) 100, (byte) 2, 180, (byte) 0);
			break;
		case 10:
			c.setStats((short) 6500, (short) 200, (byte) 2, 230, (byte) 0);
			break;
		case 11:
			c.setStats((short) 12000, (short) 300, (byte) 1, 350, (byte) 0);
			break;

		case 12:
			c.setStats((short) 3000, (short) 100, (byte) 2, 200, (byte) 2);
			break;
		case 13:
			c.setStats((short) 4500, (short) 200, (byte) 2, 250, (byte) 2);
			break;
		case 14:
			c.setStats((short) 6500, (short) 300, (byte) 1, 300, (byte) 2);
			break;

		case 15:
			c.setStats((short) 3000, (short) 100, (byte) 2, 210, (byte) 1);
			break;
		case 16:
			c.setStats((short) 4500, (short) 200, (byte) 2, 270, (byte) 1);
			break;
		case 17:
			c.setStats((short) 11000, (short) 300, (byte) 1, 300, (byte) 1);
			break;

		case 18:
			c.setStats((short) 8000, (short) 150, (byte) 2, 350, (byte) 0);
			break;
		case 19:
			c.setStats((short) 10000, (short) 300, (byte) 2, 380, (byte) 0);
			break;
		case 20:
			c.setStats((short) 20000, (short) 400, (byte) 1, 450, (byte) 0);
			break;

		case 21:
			c.setStats((short) 8000, (short) 150, (byte) 2, 350, (byte) 2);
			break;
		case 22:
			c.setStats((short) 10000, (short) 300, (byte) 2, 400, (byte) 2);
			break;
		case 23:
			c.setStats((short) 13000, (short) 400, (byte) 1, 480, (byte) 2);
			break;

		case 24:
			c.setStats((short) 8000, (short) 150, (byte) 2, 350, (byte) 1);
			break;
		case 25:
			c.setStats((short) 10000, (short) 300, (byte) 2, 390, (byte) 1);
			break;
		case 26:
			c.setStats((short) 18000, (short) 400, (byte) 1, 460, (byte) 1);
			break;

		default:
			break;
		}
		return c;
	}

	private Creep(byte type)
	{
		this.type = type;
		state = WALK_INTRO;
		// Route-following types get a copy of a random route; the other listed types spawn in a
		// lane. A type outside both lists gets neither setup.
		switch (this.type)
		{
		case 0:
		case 1:
		case 2:
		case 6:
		case 7:
		case 8:
		case 9:
		case 10:
		case 11:
		case 15:
		case 16:
		case 17:
		case 18:
		case 19:
		case 20:
		case 24:
		case 25:
		case 26:
			initRoute();
			break;

		case 3:
		case 4:
		case 5:
		case 12:
		case 13:
		case 14:
		case 21:
		case 22:
		case 23:
			initLane();
			break;
		}
		initAnimation();
	}

	// ──────────────────────────────────────────────────────────────────────────────
	// Status-effect application

	public final void addEffect(byte effectType, short damage)
	{
		// Effects 0 to 3 rebuild their overlay on the shared skill-effect animation, using the
		// effect number as the sequence, and rearm an 80-tick timer. Reapplying resets the timer
		// and replaces the stored damage instead of stacking. Markers start at -200,-200, and
		// paint moves them onto the creep every frame.
		switch (effectType)
		{
		case 0: // Slow
			effectSprites[0] = new Marker(Assets.getSkillEffectAnim(), -200, -200);
			effectSprites[0].loopLimit = 0;
			effectSprites[0].setFrame(0);
			slowTicks = 80;
			return;
		case 1: // Frost
			effectSprites[1] = new Marker(Assets.getSkillEffectAnim(), -200, -200);
			effectSprites[1].loopLimit = -1;
			effectSprites[1].setFrame(1);
			frostTicks = 80;
			return;
		case 2: // Burn
			effectSprites[2] = new Marker(Assets.getSkillEffectAnim(), -200, -200);
			effectSprites[2].loopLimit = 0;
			effectSprites[2].setFrame(2);
			burnTicks = 80;
			burnDamage = damage;
			return;
		case 3: // Shock
			effectSprites[3] = new Marker(Assets.getSkillEffectAnim(), -200, -200);
			effectSprites[3].loopLimit = 0;
			effectSprites[3].setFrame(3);
			shockTicks = 80;
			shockDamage = damage;
			return;
		// Only the overlay sprite is built here; doubleReward and weakenTicks are not set, and
		// paint and update use these sprites only when those fields are set elsewhere.
		case 4: // Double reward overlay
			auxSprites[effectType - 4] = new Marker(Assets.getDazhaoAnim(), -200, -200);
			auxSprites[effectType - 4].loopLimit = 0;
			auxSprites[effectType - 4].setFrame(4);
			return;
		case 5: // Weaken overlay
		// effectType - 3 maps effect 5 to sequence 2 and effect 6 to sequence 3.
		case 6: // Reward overlay
			auxSprites[effectType - 4] = new Marker(Assets.getDazhaoAnim(), -200, -200);
			auxSprites[effectType - 4].loopLimit = 0;
			auxSprites[effectType - 4].setFrame(effectType - 3);
			return;
		}
	}

	// ─── Route initialization ───────────────────────────────────────────────────────

	private void initRoute()
	{
		int routeIndex = DrawUtils.randomInRange(0, GameData.routes.length - 1);
		// route is this creep's own list, so removeAt on reached waypoints leaves GameData.routes
		// unchanged.
		for (int i = 0; i < GameData.routes[routeIndex].size; i++)
		{
			PathNode node = new PathNode(
			((PathNode) GameData.routes[routeIndex].get(i)).col,
			((PathNode) GameData.routes[routeIndex].get(i)).row,
			((PathNode) GameData.routes[routeIndex].get(i)).parent);
			route.add(node);
		}
		// The creep starts 100 px above the map at the first node's column centre (col*32+16).
		// baseX/baseY record this spawn point, and WALK_INTRO measures its approach from it.
		worldX = ((PathNode) route.first()).col * 32 + 16;
		worldY = -100;
		baseX = worldX;
		baseY = worldY;
		tileX = ((PathNode) route.first()).col;
		tileY = 0;
		// These are overwritten from the next waypoint before moveAlongRoute ever reads them.
		targetTileX = ((PathNode) route.last()).col;
		targetTileY = GameData.map.mapHeight - 1;
		updatePosition();
	}

	private void initLane()
	{
		int laneIndex = DrawUtils.randomInRange(0, laneStarts.length - 1);
		// On the first run every lane creep uses x 336, the fourth lane start; otherwise it uses a
		// random lane. Tile fields stay unset because lane movement only changes worldY.
		if (GameData.firstRun)
			worldX = 336;
		else
			worldX = laneStarts[laneIndex];
		worldY = -100;
		baseX = worldX;
		baseY = worldY;
		updatePosition();
	}

	private void initAnimation()
	{
		// The 27 types share nine animation sets, since each block of nine maps onto 0 to 8. The
		// second and third blocks add static image 4 or 5 as an overlay.
		if (type <= 8)
		{
			animation = new WrappedActor(Assets.getChuanAnim(type), this);
		}
		else if (type <= 17)
		{
			animation = new WrappedActor(Assets.getChuanAnim(type - 9), this);
			overlayImage = Assets.getStaticImage((byte) 4);
		}
		else
		{
			animation = new WrappedActor(Assets.getChuanAnim(type - 18), this);
			overlayImage = Assets.getStaticImage((byte) 5);
		}
		animation.loopLimit = 0;
		animation.setFrame(direction);
	}

	/**
	 * setFrame is called only when the code differs from the current frame, so repeated calls with
	 * the same facing leave the running sequence alone. The loop limit is -1 while dying and 0
	 * otherwise.
	 */
	private void setAnimation(byte code)
	{
		direction = code;
		if (state == dyingState)
			animation.loopLimit = -1;
		else
			animation.loopLimit = 0;
		if (code != animation.frame)
			animation.setFrame(code);
	}

	/**
	 * Uses the same same-frame guard as setAnimation but always sets loop limit -1; setState uses
	 * it to start the death sequence.
	 */
	private void playAnimation(byte frame)
	{
		animation.loopLimit = -1;
		if (frame != animation.frame)
			animation.setFrame(frame);
	}

	// ─── Stats loader ───────────────────────────────────────────────────────────────

	private void setStats(short hp, short arm, byte spd, int rwd, byte layer)
	{
		// The layer argument is stored as variant, and health starts full.
		variant = layer;
		maxHealth = hp;
		health = maxHealth;
		armor = arm;
		speed = spd;
		reward = rwd;
	}

	// ─── Actor interface ────────────────────────────────────────────────────────

	public final int getDrawX() { return screenX; }
	/**
	 * Both draw coordinates come from the last updatePosition call. The creep is never flipped and
	 * ignores sequence ends.
	 */
	public final int getDrawY() { return screenY; }
	public final byte getFlip() { return 0; }
	public final void onSequenceEnd() {}

	// ─── Rendering ──────────────────────────────────────────────────────────────

	public final void paint(Graphics g)
	{
		// Nothing is drawn while isOffScreen reports true, including a dying creep's reward.
		if (isOffScreen()) return;

		// Anchor 3 is HCENTER|VCENTER, which centres the tier image on the creep before the sprite
		// is drawn over it.
		if (overlayImage != null)
			g.drawImage(overlayImage, screenX, screenY, 3);

		animation.drawAll(g);

		// A living creep shows a health bar. A dying one shows coin frame 10 and the reward number
		// instead, rising 2 px per frame as deathTimer counts down: offset 0 at 16 and 32 px at 0.
		if (state != DYING)
		{
			drawHealthBar(g);
		}
		else
		{
			// Death: reward number + gold coin float upward
			GameData.rewardDigits.drawFrame(10, g, screenX - 24,
			screenY - (16 - deathTimer) * 2, 0, Graphics.BOTTOM | Graphics.HCENTER);
			DrawUtils.drawNumber(g, GameData.rewardDigits, reward,
			screenX, screenY - (16 - deathTimer) * 2, Graphics.BOTTOM | Graphics.HCENTER);
			// The reward overlay sits two digit-widths right of the number and rises with it.
			if (doubleReward && auxSprites[2] != null)
			{
				auxSprites[2].x = screenX + GameData.rewardDigits.frameWidth * 2;
				auxSprites[2].y = screenY - (16 - deathTimer) * 2;
				auxSprites[2].drawAll(g);
			}
		}

		// Status-effect overlays
		if (slowTicks > 0 && effectSprites[0] != null)
		{
			// Each overlay follows the creep's screen point this frame. Burn and double-reward
			// overlays sit 20 px higher and weaken sits 50 px higher.
			effectSprites[0].x = screenX;
			effectSprites[0].y = screenY;
			effectSprites[0].drawAll(g);
		}
		if (frostTicks > 0 && effectSprites[1] != null)
		{
			effectSprites[1].x = screenX;
			effectSprites[1].y = screenY;
			effectSprites[1].drawAll(g);
		}
		if (burnTicks > 0 && effectSprites[2] != null)
		{
			effectSprites[2].x = screenX;
			effectSprites[2].y = screenY - 20;
			effectSprites[2].drawAll(g);
		}
		if (shockTicks > 0 && effectSprites[3] != null)
		{
			effectSprites[3].x = screenX;
			effectSprites[3].y = screenY;
			effectSprites[3].drawAll(g);
		}
		if (doubleReward && auxSprites[0] != null)
		{
			auxSprites[0].x = screenX;
			auxSprites[0].y = screenY - 20;
			auxSprites[0].drawAll(g);
		}
		if (weakenTicks > 0 && auxSprites[1] != null)
		{
			auxSprites[1].x = screenX;
			auxSprites[1].y = screenY - 50;
			auxSprites[1].drawAll(g);
		}
	}

	private void drawHealthBar(Graphics g)
	{
		// Health bar background frame
		g.drawImage(GameData.healthBarImage, screenX, screenY - 20, Graphics.HCENTER | Graphics.BOTTOM);
		// Dark portion = damage taken
		g.setColor(0x51423a);
		// The bar is 37 px wide, and the dark part covers the lost share at its right end.
		// Example: maxHealth 400, health 100 gives 300*37/400 = 27 px starting at screenX-8,
		// ending at screenX+19 like the full bar.
		g.fillRect(screenX - 18 + (37 - (maxHealth - health) * 37 / maxHealth),
		screenY - 20 - 4,
		(maxHealth - health) * 37 / maxHealth, 3);
	}

	// ─── Main update (called every frame) ───────────────────────────────────────

	public final void update()
	{
		// The sprite animates every frame, even while frozen or slowed.
		animation.advance();

		switch (state)
		{
		// killedByTower is set here so removeFromGame does not count an escape. After the 16-frame
		// countdown the creep is removed and pays its reward, doubled under doubleReward (105
		// becomes 210).
		case DYING:
			killedByTower = true;
			if (deathTimer > 0)
			{
				deathTimer--;
			}
			else
			{
				removeFromGame();
				if (doubleReward)
					GameData.money += reward * 2;
				else
					GameData.money += reward;
			}
			if (doubleReward && auxSprites[2] != null)
				auxSprites[2].advance();
			break;

		default:
			// Frost freezes movement entirely; other states move normally
			switch (type)
			{
			case 0:
			case 1:
			case 2:
			case 6:
			case 7:
			case 8:
			case 9:
			case 10:
			case 11:
			case 15:
			case 16:
			case 17:
			case 18:
			case 19:
			case 20:
			case 24:
			case 25:
			case 26:
				// At interval 1 every frame moves; at 2 every other frame moves, which halves
				// speed while slowed. The counter is reset to 0 only when it equals 100 on a frame
				// that does not move.
				if (frostTicks <= 0)
				{
					if (frameCounter % moveInterval == 0)
					{
						moveAlongRoute();
						frameCounter++;
					}
					else if (frameCounter == 100)
						frameCounter = 0;
					else
						frameCounter++;
				}
				break;

			case 3:
			case 4:
			case 5:
			case 12:
			case 13:
			case 14:
			case 21:
			case 22:
			case 23:
				// Lane types use the same gating, but they fall straight down through flyForward.
				if (frostTicks <= 0)
				{
					if (frameCounter % moveInterval == 0)
					{
						flyForward();
						frameCounter++;
					}
					else if (frameCounter == 100)
						frameCounter = 0;
					else
						frameCounter++;
				}
				break;
			}
			break;
		}

		// The screen position is refreshed from the new world position and the current scroll.
		updatePosition();

		// ── Tick all status effects ──────────────────────────────────────────────
		if (slowTicks > 0)
		{
			if (effectSprites[0] != null)
				effectSprites[0].advance();
			slowTicks--;
			// moveInterval is recomputed here after movement, so a slow takes effect on the next
			// update. The initial 2 matters only on the first frame, where a counter of 0 moves
			// either way.
			moveInterval = 2; // half speed while active
		}
		else
		{
			moveInterval = 1;
			effectSprites[0] = null;
		}

		if (frostTicks > 0)
		{
			if (effectSprites[1] != null)
				effectSprites[1].advance();
			frostTicks--;
		}
		else
		{
			effectSprites[1] = null;
		}

		if (burnTicks > 0)
		{
			if (effectSprites[2] != null)
				effectSprites[2].advance();
			// The hit is checked before the decrement, so a fresh 80 deals damage on the very next
			// update.
			if (burnTicks % 20 == 0)
				takeDamage(burnDamage);
			burnTicks--;
		}
		else
		{
			effectSprites[2] = null;
		}

		if (shockTicks > 0)
		{
			if (effectSprites[3] != null)
				effectSprites[3].advance();
			if (shockTicks % 20 == 0)
				takeDamage(shockDamage);
			shockTicks--;
		}
		else
		{
			effectSprites[3] = null;
		}

		if (doubleReward && auxSprites[0] != null)
			auxSprites[0].advance();
		// Weaken counts down only while its overlay exists; setState(DYING) clears auxSprites[1],
		// which stops the countdown.
		if (weakenTicks > 0 && auxSprites[1] != null)
		{
			auxSprites[1].advance();
			weakenTicks--;
		}
	}

	// ─── Route following ────────────────────────────────────────────────────────

	private void moveAlongRoute()
	{
		// Performs one move tick per state: WALK_INTRO approaches the first node from the spawn
		// point, WALK_ROUTE walks node to node, and LEAVING walks off the map.
		switch (state)
		{
		case WALK_ROUTE:
			// Once the last node is popped, the next tick switches to LEAVING with moveCode still
			// holding the final facing.
			if (!route.isEmpty())
			{
				// Next waypoint = first node in remaining route
				nextWaypoint = (PathNode) route.first();
				targetTileX = nextWaypoint.col;
				targetTileY = nextWaypoint.row;

				int dist;
				// dist is the pixel distance to the target tile. One tile east gives dist =
				// tileWidth and stepX = speed. A diagonal neighbour on square tiles gives dist of
				// about 1.41 tile widths, so each axis is speed/1.41 truncated: 1 at speed 2 and 0
				// at speed 1.
				if ((dist = DrawUtils.isqrt(
				(targetTileX - tileX) * TileMap.tileWidth * (targetTileX - tileX) * TileMap.tileWidth +
				(targetTileY - tileY) * TileMap.tileHeight * (targetTileY - tileY) * TileMap.tileHeight)) > 0)
				{
					stepX = (targetTileX - tileX) * TileMap.tileWidth * speed / dist;
					stepY = (targetTileY - tileY) * TileMap.tileHeight * speed / dist;
				}
				else
				{
					stepX = 0;
					stepY = 0;
				}

				// A component truncated to zero is forced to ±1 toward the target, so a slow
				// diagonal still moves on both axes and the quadrant tests below see a diagonal.
				if ((targetTileX - tileX) > 0 && stepX == 0)
					stepX = 1;
				else if ((targetTileX - tileX) < 0 && stepX == 0)
					stepX = -1;

				if ((targetTileY - tileY) > 0 && stepY == 0)
					stepY = 1;
				else if ((targetTileY - tileY) < 0 && stepY == 0)
					stepY = -1;

				// For diagonals, normalizeStep replaces the computed sizes, keeping only their
				// signs.
				normalizeStep();

				// Apply displacement
				worldX += stepX;
				worldY += stepY;

				// ── Check arrival at target tile and update facing direction ─────

				if (stepX < 0 && stepY == 0)
				{
					// Arrival means crossing the target tile's centre. The position then snaps to
					// baseX shifted by the whole tiles travelled, which drops the overshoot and
					// keeps positions on the grid spacing of the last snap.
					int atTile =  targetTileX * TileMap.tileWidth + TileMap.tileWidth / 2;
					if (worldX <= atTile)
					{
						// Snap to tile centre and advance to next waypoint
						worldX = baseX + (targetTileX - tileX) * TileMap.tileWidth;
						baseX = worldX;
						tileX = targetTileX;
						tileY = targetTileY;
						// Popping the node makes the next one the target on the following tick.
						route.removeAt(0);
					}
					moveCode = WALK_WEST;
					setAnimation(moveCode);
				}
				else if (stepX > 0 && stepY == 0)
				{
					int atTile =  targetTileX * TileMap.tileWidth + TileMap.tileWidth / 2;
					if (worldX >= atTile)
					{
						worldX = baseX + (targetTileX - tileX) * TileMap.tileWidth;
						baseX = worldX;
						tileX = targetTileX;
						tileY = targetTileY;
						route.removeAt(0);
					}
					moveCode = WALK_EAST;
					setAnimation(moveCode);
				}
				else if (stepX == 0 && stepY < 0)
				{
					int atTile =  targetTileY * TileMap.tileHeight + TileMap.tileHeight / 2;
					if (worldY <= atTile)
					{
						fineY = 0;
						worldY = baseY + (targetTileY - tileY) * TileMap.tileHeight;
						baseY = worldY;
						tileX = targetTileX;
						tileY = targetTileY;
						route.removeAt(0);
					}
					moveCode = WALK_NORTH;
					setAnimation(moveCode);
				}
				else if (stepX == 0 && stepY > 0)
				{
					int atTile =  targetTileY * TileMap.tileHeight + TileMap.tileHeight / 2;
					if (worldY >= atTile)
					{
						fineY = 0;
						worldY = baseY + (targetTileY - tileY) * TileMap.tileHeight;
						baseY = worldY;
						tileX = targetTileX;
						tileY = targetTileY;
						route.removeAt(0);
					}
					moveCode = WALK_SOUTH;
					setAnimation(moveCode);
				}
				else if (stepX < 0 && stepY < 0)
				{
					int atTileX =  targetTileX * TileMap.tileWidth + TileMap.tileWidth / 2;
					int atTileY =  targetTileY * TileMap.tileHeight + TileMap.tileHeight / 2;
					// A diagonal counts as arrived when either axis passes its centre, and then
					// both axes snap.
					if (worldX <= atTileX || worldY <= atTileY)
					{
						worldX = baseX + (targetTileX - tileX) * TileMap.tileWidth;
						worldY = baseY + (targetTileY - tileY) * TileMap.tileHeight;
						baseX = worldX;
						baseY = worldY;
						tileX = targetTileX;
						tileY = targetTileY;
						route.removeAt(0);
					}
					moveCode = WALK_NORTH_WEST;
					setAnimation(moveCode);
				}
				else if (stepX > 0 && stepY > 0)
				{
					int atTileX =  targetTileX * TileMap.tileWidth + TileMap.tileWidth / 2;
					int atTileY =  targetTileY * TileMap.tileHeight + TileMap.tileHeight / 2;
					if (worldX >= atTileX || worldY >= atTileY)
					{
						worldX = baseX + (targetTileX - tileX) * TileMap.tileWidth;
						worldY = baseY + (targetTileY - tileY) * TileMap.tileHeight;
						baseX = worldX;
						baseY = worldY;
						tileX = targetTileX;
						tileY = targetTileY;
						route.removeAt(0);
					}
					moveCode = WALK_SOUTH_EAST;
					setAnimation(moveCode);
				}
				else if (stepX < 0 && stepY > 0)
				{
					int atTileX =  targetTileX * TileMap.tileWidth + TileMap.tileWidth / 2;
					int atTileY =  targetTileY * TileMap.tileHeight + TileMap.tileHeight / 2;
					if (worldX <= atTileX || worldY >= atTileY)
					{
						worldX = baseX + (targetTileX - tileX) * TileMap.tileWidth;
						worldY = baseY + (targetTileY - tileY) * TileMap.tileHeight;
						baseX = worldX;
						baseY = worldY;
						tileX = targetTileX;
						tileY = targetTileY;
						route.removeAt(0);
					}
					moveCode = WALK_SOUTH_WEST;
					setAnimation(moveCode);
				}
				else if (stepX > 0 && stepY < 0)
				{
					int atTileX =  targetTileX * TileMap.tileWidth + TileMap.tileWidth / 2;
					int atTileY =  targetTileY * TileMap.tileHeight + TileMap.tileHeight / 2;
					if (worldX >= atTileX || worldY <= atTileY)
					{
						worldX = baseX + (targetTileX - tileX) * TileMap.tileWidth;
						worldY = baseY + (targetTileY - tileY) * TileMap.tileHeight;
						baseX = worldX;
						baseY = worldY;
						tileX = targetTileX;
						tileY = targetTileY;
						route.removeAt(0);
					}
					moveCode = WALK_NORTH_EAST;
					setAnimation(moveCode);
				}
			}
			else
			{
				// Route exhausted — exit the map
				state = LEAVING;
			}
			break;

		// baseX/baseY stay at the spawn point during the approach, so the step vector is the same
		// on every tick. With 32-pixel tiles the spawn x equals the column centre and the approach
		// is straight down.
		case WALK_INTRO:
			if (!route.isEmpty())
			{
				// Approach: walk from off-screen to the centre of the first tile
				nextWaypoint = (PathNode) route.first();
				// The tile fields take the first node directly, so WALK_ROUTE measures its first
				// step from that tile.
				tileX = nextWaypoint.col;
				tileY = nextWaypoint.row;

				int dist;
				if ((dist = DrawUtils.isqrt(
				(tileX * TileMap.tileWidth + TileMap.tileWidth / 2 - baseX) *
				(tileX * TileMap.tileWidth + TileMap.tileWidth / 2 - baseX) +
				(tileY * TileMap.tileHeight + TileMap.tileHeight / 2 - baseY) *
				(tileY * TileMap.tileHeight + TileMap.tileHeight / 2 - baseY))) > 0)
				{
					stepX = (tileX * TileMap.tileWidth + TileMap.tileWidth / 2 - baseX) * speed / dist;
					stepY = (tileY * TileMap.tileHeight + TileMap.tileHeight / 2 - baseY) * speed / dist;
				}
				else
				{
					stepX = 0;
					stepY = 0;
				}

				normalizeStep();

				worldX += stepX;
				worldY += stepY;

				// Arrival snaps worldY to half a tile height (the centre of row 0), pops the first
				// node and hands control to WALK_ROUTE.
				if (stepX == 0 && stepY > 0)
				{
					int atTile =  tileY * TileMap.tileHeight + TileMap.tileHeight / 2;
					if (worldY >= atTile)
					{
						worldY = TileMap.tileHeight / 2;
						baseY = worldY;
						route.removeAt(0);
						state = WALK_ROUTE;
					}
					moveCode = WALK_SOUTH;
					setAnimation(moveCode);
				}
				else if (stepX > 0 && stepY > 0)
				{
					int atTileX = tileX * TileMap.tileWidth + TileMap.tileWidth / 2;
					int atTileY = tileY * TileMap.tileHeight + TileMap.tileHeight / 2;
					if (worldX >= atTileX || worldY >= atTileY)
					{
						worldX = TileMap.tileHeight / 2;
						worldY = TileMap.tileHeight / 2;
						baseX = worldX;
						baseY = worldY;
						route.removeAt(0);
						state = WALK_ROUTE;
					}
					moveCode = WALK_SOUTH_EAST;
					setAnimation(moveCode);
				}
				else if (stepX < 0 && stepY > 0)
				{
					int atTileX = tileX * TileMap.tileWidth + TileMap.tileWidth / 2;
					int atTileY = tileY * TileMap.tileHeight + TileMap.tileHeight / 2;
					if (worldX <= atTileX || worldY >= atTileY)
					{
						worldX = TileMap.tileWidth / 2;
						worldY = TileMap.tileHeight / 2;
						baseX = worldX;
						baseY = worldY;
						route.removeAt(0);
						state = WALK_ROUTE;
					}
					moveCode = WALK_SOUTH_WEST;
					setAnimation(moveCode);
				}
			}
			break;

		case LEAVING:
			// Off-map exit path (continues from the last facing direction)
			switch (moveCode)
			{
			case WALK_SOUTH:
				// Steps here are fixed point ×1024. Speed 2 gives stepY 2048, moving worldY 2 px
				// and adding 2048 to fineY per tick. Removal comes once fineY>>10 reaches half a
				// tile plus 100.
				stepY = speed << 10;
				fineY += stepY;
				worldY += stepY >> 10;
				if ((fineY >> 10) >= TileMap.tileHeight / 2 + 100)
				{
					killedByTower = false;
					removeFromGame();
				}
				break;

			case WALK_WEST:
			// This case also covers WALK_SOUTH_WEST, so west and both south-west/north-west
			// facings leave diagonally down-left.
			case WALK_NORTH_WEST:
				stepX = -(speed << 10);
				stepY = speed << 10;
				fineX += stepX;
				fineY += stepY;
				worldX += stepX >> 10;
				worldY += stepY >> 10;
				if ((fineY >> 10) >= TileMap.tileHeight / 2 + 100 ||
				-(fineX >> 10) >= TileMap.tileHeight / 2 + 100)
				{
					killedByTower = false;
					removeFromGame();
				}
				setAnimation(WALK_NORTH_WEST);
				break;

			case WALK_EAST:
			case WALK_SOUTH_EAST:
				// East and south-east facings leave diagonally down-right.
				stepX = speed << 10;
				stepY = speed << 10;
				fineX += stepX;
				fineY += stepY;
				worldX += stepX >> 10;
				worldY += stepY >> 10;
				if ((fineY >> 10) >= TileMap.tileHeight / 2 + 100 ||
				(fineX >> 10) >= TileMap.tileWidth / 2 + 100)
				{
					killedByTower = false;
					removeFromGame();
				}
				setAnimation(WALK_SOUTH_EAST);
				break;
			}
			break;
		}
	}

	// ─── Fractional step normalization ──────────────────────────────────────────

	private void normalizeStep()
	{
		// Diagonal steps get a fixed per-axis size: speed-1 above speed 1 (so speed 2 moves 1 px
		// per axis), and speed itself at speed 1. Straight steps pass through unchanged.
		if (speed > 1)
		{
			if (stepX > 0 && stepY > 0)       { stepY = speed - 1; stepX = speed - 1; }
			if (stepX < 0 && stepY > 0)       { stepY = speed - 1; stepX = -speed + 1; }
			if (stepX > 0 && stepY < 0)       { stepY = -speed + 1; stepX = speed - 1; }
			if (stepX < 0 && stepY < 0)       { stepY = -speed + 1; stepX = -speed + 1; }
		}
		else
		{
			if (stepX > 0 && stepY > 0)       { stepY = speed; stepX = speed; }
			if (stepX < 0 && stepY > 0)       { stepY = speed; stepX = -speed; }
			if (stepX > 0 && stepY < 0)       { stepY = -speed; stepX = speed; }
			if (stepX < 0 && stepY < 0)       { stepY = -speed; stepX = -speed; }
		}
	}

	// ─── Lane movement (straight down) ───────────────────────────────────────────

	private void flyForward()
	{
		// Lane creeps move only in WALK_INTRO, falling speed px per move tick. They are removed as
		// escaped 50 px past the map's bottom edge.
		switch (state)
		{
		case WALK_INTRO:
			worldY += speed;
			if (worldY > GameData.map.mapHeight * TileMap.tileHeight + 50)
			{
				killedByTower = false;
				removeFromGame();
			}
			break;
		}
	}

	// ─── No-op hook ─────────────────────────────────────────────────────────────

	public final void moveTo(short x, short y) {}

	// ─── State transition ───────────────────────────────────────────────────────

	private void setState(byte newState)
	{
		// Only WALK_ROUTE and DYING have entry actions; any other state is just stored.
		this.state = newState;
		switch (this.state)
		{
		case WALK_ROUTE:
			setAnimation(walkState);
			break;
		// Dying drops the effect, weaken and double-reward overlays and the tier image but keeps
		// auxSprites[2] for the reward display. The last sequence of the animation is then
		// started.
		case DYING:
			for (int i = 0; i < effectSprites.length; i++)
				effectSprites[i] = null;
			for (int i = 0; i < auxSprites.length; i++)
				if (i != 2)
					auxSprites[i] = null;
			overlayImage = null;
			// Play death animation, freeze on last frame
			playAnimation((byte)(animation.sequenceCount() - 1));
			break;
		}
	}

	// ─── Damage calculation ─────────────────────────────────────────────────────

	public final boolean takeDamage(short incomingDamage)
	{
		// Damage boost active → +20% damage
		if (GameData.attackBoostTicks > 0)
			health -= (incomingDamage * 120 / 100 - armor) > 0
				? (incomingDamage * 120 / 100 - armor) : 0;
		// Weakened → -20% armour effectiveness
		else if (weakenTicks > 0)
			health -= (incomingDamage - armor * 80 / 100) > 0
				? (incomingDamage - armor * 80 / 100) : 0;
		else
			health -= (incomingDamage - armor) > 0 ? (incomingDamage - armor) : 0;

		// Armor is subtracted and the result floored at 0. With 100 incoming and armor 50, a hit
		// removes 70 under the attack boost (120-50), 60 when weakened (100-40) and 50 otherwise;
		// the boost wins when both apply. A true result means health is now at or below zero.
		if (health <= 0)
		{
			setState(DYING);
			return true;
		}
		return false;
	}

	// ─── Position update ────────────────────────────────────────────────────────

	public final void updatePosition()
	{
		// paint and the Actor getters read these values, so call this after any world move.
		screenX = worldX - GameData.map.getScrollX();
		screenY = worldY - GameData.map.getScrollY();
	}

	private void removeFromGame()
	{
		// Count an escaped creep only when it was not killed
		if (!killedByTower)
			GameData.population--;
		// The creep is removed from all four shared lists, whichever of them it joined.
		GameData.underwaterCreeps.remove(this);
		GameData.airCreeps.remove(this);
		GameData.enemies.remove(this);
		GameData.surfaceLayer.remove(this);
	}
}
