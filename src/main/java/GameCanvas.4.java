import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Player;

/**
 * 游戏画布类
 * 负责画面渲染、资源加载和逻辑更新
 */
public final class GameCanvas extends Canvas implements Runnable {
	public boolean musicEnabled;
	public Player bgmPlayer;

	/**
	 * 屏幕宽度
	 */
	private static short screenWidth;

	/**
	 * 屏幕高度
	 */
	private static short screenHeight;

	/**
	 * 资源管理器
	 */
	public static Assets assets;

	public GameData currentMenu;
	public Sprite player;
	public Sprite[] stageSprites;
	private Image backImage;
	private StageState stageState;
	private int frameCounter;
	private byte state;
	private byte introStep;
	private static Image[] titleImages;
	private static byte[] stageImageCounts;
	private static Image[] stageImages;
	public static Image commonImage;
	public static byte globalState;
	private static Image menuBarImage;
	private static Image menuTextImage;
	public static boolean globalFlag;
	private Image chBgImage;
	private Image backgroundImage;
	private Image selectArrowImage;
	private byte selectedHero;
	private Image[][] heroImages;
	private Image[] choiceHeroSelImages;
	public GameObject[] gameObjects;
	public GameObject currentObject;
	private int effectTimer;
	private boolean[] effectActive;
	private boolean collisionEnabled;
	private int stageProgress;
	private int levelTimer;
	private int startDelay;
	private int lives;
	private int health;
	private int weaponLevel;
	private int shotTimer;
	private int weaponTimer;
	private int tickCount;
	public int counter;
	public Sprite[][] projectiles;
	private static Image[][] enemyImages;
	private boolean[] projectileActive;
	private int[] projectileTypes;
	private boolean[] hitFlags;
	private int scrollOffset;
	private static Image logoImage;
	private byte stage;
	private boolean stageRunning;
	private Image stageBackground;
	public boolean ready;
	private Image soundToggleImage;
	private boolean introDone;
	private byte stageIndex;
	private byte[][] stageData;
	private StageState[] stageStates;
	public long elapsedTime;
	private int menuIndex;
	public int cameraX;
	public int cameraY;
	public int mapOffset;
	public short[] heights;
	public int keyCount;
	public byte[][] mapData;
	public static Font font;
	public static final int charWidth;
	public static final int lineHeight;
	public int viewX;
	public int viewY;
	public int viewMode;
	private Graphics graphics;
	private boolean levelFinished;
	private static String[] stringTable;
	private int decodedCount = 0;
	private Image offscreen;
	private int splashCounter;
	private long splashTime;
	private static int initState;

	/**
	 * With isLoad false, this releases every stage resource and returns false. With isLoad true,
	 * it loads the pieces for loadDataType2 in the current stage. It returns true only for step
	 * 30. A negative step is logged and nothing is released or loaded.
	 */
	private boolean loadImages(boolean isLoad, int loadDataType2) {
		if (loadDataType2 < 0) {

			logMessage("error in loadData_2 guage < 0");
			return false;
		}
		if (!isLoad) {
			if (stageStates != null) {
				for (int o = 0; o < stageStates.length; o++) {
					if ((stageStates[o]).frames != null) {
						for (int w = 0; w < (stageStates[o]).frames.length; w++) {
							(stageStates[o]).frames[w] = null;
						}
						(stageStates[o]).frames = null;
					}
				}

				// stageState is cleared along with the array, so no stale reference keeps the
				// freed frames reachable.
				stageStates = null;
				stageState = null;
			}

			if (stageBackground != null) {
				stageBackground = null;
			}

			if (stageImages != null) {
				for (int e = 0; e < stageImages.length; e++) {
					stageImages[e] = null;
				}

				stageImages = null;
			}

			// Only the rows are emptied; the outer enemyImages array is kept for reloading, so it
			// must be non-null here.
			for (int a = 0; a < enemyImages.length; a++) {
				for (int b = 0; b < enemyImages[a].length; b++) {
					enemyImages[a][b] = null;
				}
			}

			System.gc();

			return false;
		}

		switch (loadDataType2) {

			case 2:
				// stage is 1-based. The states are built only once, so repeating step 2 keeps the
				// current progress. The stage's row must hold at least one entry, because
				// stageStates[0] is read.
				if (stageStates == null) {

					stageStates = new StageState[stageData[stage - 1].length];

					for (int e = 0; e < stageStates.length; e++) {
						stageStates[e] = new StageState(this, stageData[stage - 1][e]);
					}

					stageState = stageStates[0];

					stageIndex = 0;

				}
				break;

			case 7:
				// Unlike step 2, this reallocates every call. For example, stage 2 with a count of
				// 3 loads /stage2/0.png through /stage2/2.png; a missing file leaves a null entry.
				stageImages = new Image[stageImageCounts[stage - 1]];
				for (int e = 0; e < stageImages.length; e++) {

					stageImages[e] = loadImage("/stage" + stage + "/" + e + ".png");

				}

				break;

			default:
				break;
		}

		switch (stage) {
			case 1:
				switch (loadDataType2) {
					case 11:
						for (int i = 0; i < 1; i++) {
							enemyImages[40][i] = loadImage("/enemy/e40_" + i + ".png");
						}
						break;

					case 13:
						for (int i = 0; i < 2; i++) {
							if (i == 0) {
								enemyImages[46][i] = loadImage("/enemy/e46_" + i + ".png");
							} else {

								enemyImages[46][i] = loadImage("/effect.png");
							}
						}
						break;

					case 14:
						for (int i = 0; i < 2; i++) {
							if (i == 0) {
								enemyImages[11][i] = loadImage("/enemy/e_2_11_" + i + ".png");
							} else {

								// This reuses the effect image already stored in
								// enemyImages[46][1]. In stage 1, step 13 must run before step 14,
								// or this slot copies null.
								enemyImages[11][i] = enemyImages[46][1];
							}
						}

						for (int i = 0; i < 1; i++) {
							enemyImages[12][i] = loadImage("/enemy/e_2_12_" + i + ".png");
						}
						break;

					default:
						break;
				}
				break;
			case 2:
				switch (loadDataType2) {
					case 10:

						for (int i = 0; i < 2; i++) {
							if (i == 0) {
								enemyImages[11][i] = loadImage("/enemy/e_2_11_" + i + ".png");
							} else {

								enemyImages[11][i] = loadImage("/effect.png");
							}
						}

						break;
					case 11:

						for (int i = 0; i < 1; i++) {
							enemyImages[12][i] = loadImage("/enemy/e_2_12_" + i + ".png");
						}

						break;

					case 12:
						for (int i = 0; i < 2; i++) {
							if (i == 0) {
								enemyImages[46][i] = loadImage("/enemy/e46_" + i + ".png");
							} else {

								// This borrows the effect image that stage 2 loads in step 10.
								// Step 10 must come before step 12, or slot 46 gets null.
								enemyImages[46][i] = enemyImages[11][1];
							}
						}
						break;

					case 13:
						for (int i = 0; i < 1; i++) {
							enemyImages[40][i] = loadImage("/enemy/e40_" + i + ".png");
						}
						break;

					case 14:
						for (int i = 0; i < 2; i++) {
							// This needs heroImages and choiceHeroSelImages already allocated. For
							// i = 1 it loads /imgChoiceHero_1.png and /imgChoiceHero_1_1.png.
							heroImages[i][0] = loadImage("/imgChoiceHero_" + i + ".png");
							choiceHeroSelImages[i] = loadImage("/imgChoiceHero_" + i + "_" + i + ".png");
						}

						break;

					default:
						break;
				}
				break;
			case 3:
				switch (loadDataType2) {

					case 10:
						for (int i = 0; i < 1; i++) {
							enemyImages[50][i] = loadImage("/enemy/e_3_50_" + i + ".png");
						}
						break;

					case 11:

						enemyImages[51][0] = loadImage("/enemy/e_3_51_" + 0 + ".png");
						break;

					case 12:
						for (int i = 0; i < 2; i++) {
							if (i == 0) {
								enemyImages[46][i] = loadImage("/enemy/e46_" + i + ".png");
							} else {

								enemyImages[46][i] = loadImage("/effect.png");
							}
						}
						break;
					case 13:
						enemyImages[52][0] = loadImage("/enemy/e_3_52.png");
						for (int i = 0; i < 2; i++) {
							heroImages[i][0] = loadImage("/imgChoiceHero_" + i + ".png");
							choiceHeroSelImages[i] = loadImage("/imgChoiceHero_" + i + "_" + i + ".png");
						}

						break;

					default:
						break;
				}
				break;
			case 4:
				switch (loadDataType2) {

					case 10:
						for (int i = 0; i < 1; i++) {
							enemyImages[59][i] = loadImage("/enemy/e_4_61_" + i + ".png");
						}
						break;

					default:
						break;
				}
				break;

			default:
				break;
		}

		if (loadDataType2 == 30) {
			return true;
		}

		return false;
	}

	/**
	 * 加载图片，失败时返回 null
	 */
	private static Image loadImage(String path) {
		// Any failure is logged with its path and yields null, so callers must tolerate null
		// images.
		Image image = null;

		try {
			image = Image.createImage(path);
		} catch (Exception e) {

			System.out.println("initImage ### " + path + " ### error  &&  " + e.toString());
			return image;
		}

		return image;
	}

	private void checkCollisions() {
		// There are 20 fixed projectile slots. projectileTypes[i] picks the row of projectiles
		// that holds slot i.
		for (int i = 0; i < 20; i++) {

			if (projectileActive[i]) {
				Sprite projectile = projectiles[projectileTypes[i]][i];
				// Bounds 0 and 2 are offset by x and bounds 1 and 3 by y, turning the
				// sprite-relative box into screen coordinates.
				int n = projectile.getBound(0, false) + projectile.x;
				int n2 = projectile.getBound(1, false) + projectile.y;
				int n3 = projectile.getBound(2, false) + projectile.x;
				int n4 = projectile.getBound(3, false) + projectile.y;

				Sprite target = player;
				int n5 = target.getBound(0, false) + target.x;
				int n6 = target.getBound(1, false) + target.y;
				int n7 = target.getBound(2, false) + target.x;
				int n8 = target.getBound(3, false) + target.y;

				if (projectileActive[i] && collisionEnabled && projectiles[projectileTypes[i]][i].intersects(
						n,
						n2,
						n3,
						n4,
						n5,
						n6,
						n7,
						n8)) {

					updateWave();
					// The projectile is deactivated on its first hit, so it can trigger updateWave
					// only once.
					projectileActive[i] = false;
				}
			}
		}

		// Contact with the stage sprite deactivates nothing, so updateWave runs on every frame the
		// two boxes overlap. spriteIndex is 1-based.
		if (collisionEnabled && stageState.active) {

			Sprite sprite = stageSprites[stageState.spriteIndex - 1];
			int n = sprite.getBound(0, false) + sprite.x;
			int n2 = sprite.getBound(1, false) + sprite.y;
			int n3 = sprite.getBound(2, false) + sprite.x;
			int n4 = sprite.getBound(3, false) + sprite.y;

			Sprite target = player;
			int n5 = target.getBound(0, false) + target.x;
			int n6 = target.getBound(1, false) + target.y;
			int n7 = target.getBound(2, false) + target.x;
			int n8 = target.getBound(3, false) + target.y;

			if (stageSprites[stageState.spriteIndex - 1].intersects(n,
					n2,
					n3,
					n4,
					n5,
					n6,
					n7,
					n8)) {
				updateWave();
			}

		}
	}

	private void resetLevel() {
		levelFinished = false;
		collisionEnabled = true;
		stageProgress = 0;
		health = 100;
		lives = 3;
		startDelay = 60;
		// This must run after levelTimer is set; for example, a levelTimer of 300 gives a
		// shotTimer of 150.
		shotTimer = levelTimer >> 1;
		weaponTimer = 0;
		// This places the player centred horizontally and 40 px below the middle; on 240x320 that
		// is (120, 200).
		player.x = screenWidth / 2;
		player.y = (screenHeight >> 1) + 40;
	}

	private void updateGame2() {
		movePlayer();
		if (levelTimer > 0) {
			levelTimer--;
		}
		if (startDelay > 0) {
			startDelay--;
		}
		// shotTimer has no floor, so scheduleShots is called on every frame it stays negative.
		shotTimer--;

		if (shotTimer < 0) {
			scheduleShots();
		}
		if (weaponLevel >= 2) {

			if (weaponTimer > 0) {
				weaponTimer--;
			}

			// Only at weaponLevel 2 or more; fireWeapons runs on every frame weaponTimer sits at
			// 0.
			if (weaponTimer == 0) {
				fireWeapons();
			}

		}

		advanceProjectiles();

		// 只处理第一个激活的效果
		for (int i = 0; i < effectActive.length; i++) {

			if (effectActive[i]) {
				// This clears hitFlags on every frame an effect is active.
				for (int o = 0; o < hitFlags.length; o++) {
					hitFlags[o] = false;
				}

				switch (i) {
					case 0:
						// effectTimer is shared by both effects and is still incremented on the
						// frame an effect ends. Effect 0 ends at 70 and effect 1 at 89.
						if (effectTimer >= 70) {
							effectActive[0] = false;
						}
						break;
					case 1:
						if (effectTimer >= 89) {
							effectActive[1] = false;
						}
						break;
					default:
						break;
				}
				effectTimer++;
				return;
			}
		}

	}

	private void updateEntities() {
		// loadLevel runs on ticks 1, 31, 61 and so on. A negative tickCount never matches.
		if (tickCount % 30 == 1) {
			loadLevel();
		}
		updateEnemies();
		fireEnemyBullets();
		moveBullets();
		updateBullets();
	}

	private void updatePlayer() {
		if (stageRunning && stageState.active) {
			// While the stage sprite plays action 1, the stage waits for that animation to finish.
			// It then returns to action 0 and recentres vertically instead of advancing.
			if (stageSprites[stageState.spriteIndex - 1].getAction() == 1) {
				if (stageSprites[stageState.spriteIndex - 1].animationDone) {
					stageSprites[stageState.spriteIndex - 1].setAction(0, false, true);

					stageState.y = screenHeight >> 1;
					stageSprites[stageState.spriteIndex - 1].y = stageState.y;
					return;
				}
			} else {
				StageState.update(stageState);
				if (stageState.done) {
					StageState.next(stageState);
				}
			}
		}
	}

	private void updateMenus() {
		updateEffects();
		checkEffectHit();

	}

	private void drawOptionsScreen(Graphics graphics) {

		graphics.setColor(0x000000);

		graphics.fillRect(0, 0, screenWidth, screenHeight);

		graphics.drawImage(backgroundImage, screenWidth >> 1, screenHeight >> 1,
				Graphics.HCENTER | Graphics.VCENTER);
		graphics.drawImage(chBgImage, screenWidth >> 1, screenHeight >> 1,
				Graphics.HCENTER | Graphics.VCENTER);

		// 变换参数 2 为水平镜像
		if (menuIndex == 0) {

			// The cursor rows sit 31, 59, 87 and 114 px below the panel's top edge. Any menuIndex
			// above 2 uses the last row. With a 240 px screen and a 200 px panel, the left cursor
			// lands at x = 20 + 38 = 58.
			graphics.drawImage(
					backImage,
					(screenWidth - chBgImage.getWidth() >> 1) + 38,
					(screenHeight - chBgImage.getHeight() >> 1) + 31,
					Graphics.TOP | Graphics.LEFT);
			graphics.drawRegion(backImage, 0, 0, backImage.getWidth(),
					backImage.getHeight(), 2,
					(screenWidth - chBgImage.getWidth() >> 1) + 113,
					(screenHeight - chBgImage.getHeight() >> 1) + 31,
					Graphics.TOP | Graphics.LEFT);
		} else if (menuIndex == 1) {
			graphics.drawImage(
					backImage,
					(screenWidth - chBgImage.getWidth() >> 1) + 38,
					(screenHeight - chBgImage.getHeight() >> 1) + 59,
					Graphics.TOP | Graphics.LEFT);
			graphics.drawRegion(backImage, 0, 0, backImage.getWidth(),
					backImage.getHeight(), 2,
					(screenWidth - chBgImage.getWidth() >> 1) + 113,
					(screenHeight - chBgImage.getHeight() >> 1) + 59,
					Graphics.TOP | Graphics.LEFT);
		} else if (menuIndex == 2) {
			graphics.drawImage(
					backImage,
					(screenWidth - chBgImage.getWidth() >> 1) + 38,
					(screenHeight - chBgImage.getHeight() >> 1) + 87,
					Graphics.TOP | Graphics.LEFT);
			graphics.drawRegion(backImage, 0, 0, backImage.getWidth(),
					backImage.getHeight(), 2,
					(screenWidth - chBgImage.getWidth() >> 1) + 113,
					(screenHeight - chBgImage.getHeight() >> 1) + 87,
					Graphics.TOP | Graphics.LEFT);
		} else {

			graphics.drawImage(
					backImage,
					(screenWidth - chBgImage.getWidth() >> 1) + 38,
					(screenHeight - chBgImage.getHeight() >> 1) + 114,
					Graphics.TOP | Graphics.LEFT);
			graphics.drawRegion(backImage, 0, 0, backImage.getWidth(),
					backImage.getHeight(), 2,
					(screenWidth - chBgImage.getWidth() >> 1) + 113,
					(screenHeight - chBgImage.getHeight() >> 1) + 114,
					Graphics.TOP | Graphics.LEFT);
		}

		// The toggle image holds two halves side by side: the left half is shown when music is on,
		// the right half when it is off.
		if (musicEnabled) {
			graphics.drawRegion(soundToggleImage, 0, 0, soundToggleImage.getWidth() >> 1,
					soundToggleImage.getHeight(), 0,
					(screenWidth - chBgImage.getWidth() >> 1) + 84,
					(screenHeight - chBgImage.getHeight() >> 1) + 65,
					0);
		} else {
			graphics.drawRegion(soundToggleImage, soundToggleImage.getWidth() >> 1, 0,
					soundToggleImage.getWidth() >> 1, soundToggleImage.getHeight(),
					0,
					(screenWidth - chBgImage.getWidth() >> 1) + 84,
					(screenHeight - chBgImage.getHeight() >> 1) + 65,
					0);
		}
	}

	/**
	 * 绘制画面；初始化完成前只显示启动图
	 */
	public final void paint(Graphics graphics) {
		if (initState < 1) {
			if (decodedCount < 20) {
				// One stringTable entry is converted per paint call while initialisation is
				// pending. The first 20 entries are therefore ready only after 20 such frames, and
				// the counter stops at 20.
				stringTable[decodedCount] = shiftChars(stringTable[decodedCount]);
				decodedCount++;
			}

			graphics.setColor(0x000000);
			graphics.fillRect(0, 0, getWidth(), getHeight());
			graphics.setColor(0xFFFFFF);

			if (offscreen != null) {
				graphics.drawImage(offscreen, getWidth() / 2,
						getHeight() / 2,
						Graphics.VCENTER | Graphics.HCENTER);
			}

			return;

		} else {

			// This wraps before Integer.MAX_VALUE so the counter stays non-negative.
			frameCounter = (frameCounter + 1) % 2147483646;

			// Assets are rebuilt from the current Graphics on every frame. The Graphics is also
			// kept for use outside paint.
			assets = createScreenGraphics(graphics);

			this.graphics = graphics;

			drawScreen(graphics);
		}
	}

	private static Assets createScreenGraphics(Graphics graphics) {
		return (AssetsFactory.create(graphics));
	}

	private void drawScreen(Graphics graphics) {
		graphics.setFont(Font.getFont(0, 0, 0));

		// Every state except 0 and 8 calls playMusic on each frame, while 8 stops it. States 5, 10
		// and 11 draw nothing.
		switch (state) {
			case 0:
				drawLogoScreen(graphics);
				break;

			case 1:
				playMusic();
				drawTitleScreen(graphics);
				break;
			case 2:
				playMusic();

				renderHelp(graphics);
				break;
			case 3:
				playMusic();

				renderGame(graphics);
				break;

			case 4:
				playMusic();

				renderAbout(graphics);
				break;
			case 6:
				playMusic();
				renderPassScreen(graphics);
				break;
			case 7:
				playMusic();

				renderLoading(graphics);
				break;
			case 8:
				stopMusic();

				drawOptionsScreen(graphics);

				break;
			case 9:
				playMusic();

				renderRanking(graphics);
				break;
			case 12:
				playMusic();

				drawSelectScreen(graphics);
				break;
			case 13:
				playMusic();

				drawSoundScreen(graphics);
				break;
			default:
				break;
		}
	}

	private void drawSoundScreen(Graphics graphics) {
		fillBlack(graphics);
		graphics.drawImage(backgroundImage, 0, 0, Graphics.TOP | Graphics.LEFT);
		graphics.setColor(0xFFFFFF);

		{
			String enableText = "声音"
					+ (musicEnabled ? "开" : "关");
			// This centres the text assuming a fixed charWidth. For example, three characters at
			// 12 px on a 240 px screen start at x = 102.
			drawOutlinedText(
					graphics,
					enableText,
					screenWidth - enableText.length() * charWidth >> 1,
					screenHeight - lineHeight >> 1,
					0,
					0xFFFFFF,
					0);
		}
	}

	private void drawSelectScreen(Graphics graphics) {

		graphics.setColor(0x000000);
		graphics.fillRect(0, 0, screenWidth, screenHeight);

		graphics.drawImage(backgroundImage, 0, 0, Graphics.TOP | Graphics.LEFT);

		graphics.drawImage(heroImages[0][0], 8, screenHeight / 10,
				Graphics.TOP | Graphics.LEFT);

		graphics.drawImage(heroImages[1][0], 12, screenHeight
				- heroImages[1][0].getHeight()
				- screenHeight / 10,
				Graphics.TOP | Graphics.LEFT);

		if (selectedHero == 0) {
			graphics.drawImage(choiceHeroSelImages[1], 12
					+ heroImages[1][0].getWidth()
					- 6
					- choiceHeroSelImages[1].getWidth(),
					screenHeight
							- choiceHeroSelImages[1].getHeight()
							- screenHeight / 10
							- 6,
					0);

			graphics.drawImage(selectArrowImage, 6, screenHeight / 10, 0);

			graphics.drawRegion(
					selectArrowImage,
					0,
					0,
					selectArrowImage.getWidth(),
					selectArrowImage.getHeight(),
					2,
					screenWidth - 12 - selectArrowImage.getWidth(),
					screenHeight / 10, 0);
		} else if (selectedHero == 1) {
			graphics.drawImage(choiceHeroSelImages[0], 8
					+ heroImages[0][0].getWidth()
					- 6
					- choiceHeroSelImages[0].getWidth(),
					screenHeight / 10 + 6,
					0);

			graphics.drawImage(selectArrowImage, 6,
					screenHeight - heroImages[1][0].getHeight() - screenHeight / 10 - 6,
					0);

			graphics.drawRegion(selectArrowImage, 0, 0, selectArrowImage.getWidth(),
					selectArrowImage.getHeight(), 2,
					screenWidth - 12 - selectArrowImage.getWidth(),
					screenHeight
							- heroImages[1][0].getHeight()
							- screenHeight / 10
							- 6,
					0);
		}
		graphics.setColor(0xffffff);
		// A white frame lineHeight + 4 tall is centred vertically, with a black fill inset by 1
		// px. The menu draws over it last.
		graphics.drawRect(2, screenHeight - (lineHeight + 4) >> 1,
				screenWidth - 4, lineHeight + 4);
		graphics.setColor(0x000000);
		graphics.fillRect(3, screenHeight - (lineHeight + 2) >> 1,
				screenWidth - 5, lineHeight + 3);

		currentMenu.draw(graphics);
	}

	private void drawLogoScreen(Graphics graphics) {

		try {

			// introStep is post-incremented, so each paint call runs exactly one logo step. A step
			// that throws is not retried.
			switch (introStep++) {
				case 0:
					logoImage = loadImage("/logo1.png");

					graphics.setClip(0, 0, screenWidth, screenHeight);
					graphics.setColor(0xFFFFFF);
					graphics.fillRect(0, 0, screenWidth, screenHeight);
					graphics.drawImage(logoImage, screenWidth >> 1,
							screenHeight >> 1, Graphics.HCENTER
									| Graphics.VCENTER);

					elapsedTime = nowMillis();

					break;
				case 1:

					logoImage = null;
					System.gc();

					// This waits out whatever remains of 1500 ms since the previous logo was
					// drawn, so each logo stays up at least 1.5 s. The sleep blocks the thread
					// that is painting.
					if (1500L - (nowMillis() - elapsedTime) > 0L) {
						Thread.sleep(1500L - (nowMillis() - elapsedTime));
					}

					logoImage = loadImage("/logo2.png");

					graphics.setClip(0, 0, screenWidth, screenHeight);
					graphics.setColor(0xFFFFFF);
					graphics.fillRect(0, 0, screenWidth, screenHeight);
					graphics.drawImage(logoImage, screenWidth >> 1,
							screenHeight >> 1, Graphics.HCENTER
									| Graphics.VCENTER);

					elapsedTime = nowMillis();
					System.gc();
					break;
				case 2:
					logoImage = null;
					System.gc();

					if (1500L - (nowMillis() - elapsedTime) > 0L) {
						Thread.sleep(1500L - (nowMillis() - elapsedTime));
					}

					logoImage = loadImage("/logo3.png");

					graphics.setClip(0, 0, screenWidth, screenHeight);
					graphics.setColor(0xFFFFFF);
					graphics.fillRect(0, 0, screenWidth, screenHeight);
					graphics.drawImage(logoImage, screenWidth >> 1,
							screenHeight >> 1, Graphics.HCENTER
									| Graphics.VCENTER);

					elapsedTime = nowMillis();
					System.gc();
					break;

				case 3:

					logoImage = null;
					System.gc();

					// Step 30 is the only load step that makes loadImages return true. Loading
					// finishes before the state switches to the title screen.
					loadStep(0, true, 30);

					setState((byte) 1);
					scrollOffset = 0;

					menuIndex = 0;

					if (1500L - (nowMillis() - elapsedTime) > 0L) {
						Thread.sleep(1500L - (nowMillis() - elapsedTime));
					}
					introDone = true;
					break;

				default:
					break;
			}

		} catch (Exception err) {

		}
	}

	private void drawTitleScreen(Graphics graphics) {

		scrollOffset++;

		graphics.setColor(0x000000);

		graphics.fillRect(0, 0, screenWidth, screenHeight);

		graphics.drawImage(titleImages[1], 0, 0, Graphics.LEFT | Graphics.TOP);

		// The two copies tile the scrolling band while scrollOffset stays between 0 and
		// screenWidth.
		graphics.drawImage(titleImages[2], -scrollOffset, 27, Graphics.TOP | Graphics.LEFT);

		graphics.drawImage(titleImages[2], screenWidth - scrollOffset, 27, Graphics.TOP | Graphics.LEFT);

		graphics.drawImage(titleImages[4], 0, 27, Graphics.TOP | Graphics.LEFT);

		graphics.drawImage(titleImages[3], 0, screenHeight - 36, Graphics.TOP | Graphics.LEFT);

		graphics.drawImage(titleImages[0], screenWidth - titleImages[0].getWidth() >> 1,
				(screenHeight - titleImages[0].getHeight() >> 1) - 40,
				Graphics.TOP | Graphics.LEFT);

		graphics.drawImage(titleImages[5], screenWidth - titleImages[5].getWidth() >> 1, screenHeight - 105,
				Graphics.TOP | Graphics.LEFT);
		// The menu is drawn only when introStep is exactly 3. Values 0 to 2 count up one per frame
		// first; any other value draws no menu.
		switch (introStep) {
			case 0:
			case 1:
			case 2:
				introStep++;
				break;

			case 3:

				// 菜单文字图分为 6 行，按当前选项取一行
				if (menuIndex == 0) {

					graphics.drawImage(menuBarImage, 0, screenHeight - 90,
							Graphics.TOP | Graphics.LEFT);

					// Each text row is height / 6 tall. For a 120 px image, menuIndex 2 reads from
					// y = 40.
					graphics.drawRegion(
							menuTextImage,
							0,
							menuIndex * menuTextImage.getHeight() / 6,
							menuTextImage.getWidth(),
							menuTextImage.getHeight() / 6,
							0,
							screenWidth + 4 - menuTextImage.getWidth() >> 1,
							screenHeight - 90 + 20,
							Graphics.TOP | Graphics.LEFT);

				} else if (menuIndex == 1) {

					graphics.drawImage(menuBarImage, -40, screenHeight - 90,
							Graphics.TOP | Graphics.LEFT);
					graphics.drawImage(menuBarImage, screenWidth - 40,
							screenHeight - 90, Graphics.TOP | Graphics.LEFT);

					graphics.drawRegion(
							menuTextImage,
							0,
							menuIndex * menuTextImage.getHeight() / 6,
							menuTextImage.getWidth(),
							menuTextImage.getHeight() / 6,
							0,
							screenWidth + 4 - menuTextImage.getWidth() >> 1,
							screenHeight - 90 + 38,
							Graphics.TOP | Graphics.LEFT);

				} else if (menuIndex == 2) {

					graphics.drawImage(menuBarImage, -80, screenHeight - 90,
							Graphics.TOP | Graphics.LEFT);
					graphics.drawImage(menuBarImage, screenWidth - 80,
							screenHeight - 90, Graphics.TOP | Graphics.LEFT);

					graphics.drawRegion(
							menuTextImage,
							0,
							menuIndex * menuTextImage.getHeight() / 6,
							menuTextImage.getWidth(),
							menuTextImage.getHeight() / 6,
							0,
							screenWidth + 4 - menuTextImage.getWidth() >> 1,
							screenHeight - 90 + 20,
							Graphics.TOP | Graphics.LEFT);

				} else if (menuIndex == 3) {

					graphics.drawImage(menuBarImage, -119, screenHeight - 90,
							Graphics.TOP | Graphics.LEFT);
					graphics.drawImage(menuBarImage, screenWidth - 119,
							screenHeight - 90, Graphics.TOP | Graphics.LEFT);

					graphics.drawRegion(
							menuTextImage,
							0,
							menuIndex * menuTextImage.getHeight() / 6,
							menuTextImage.getWidth(),
							menuTextImage.getHeight() / 6,
							0,
							screenWidth + 4 - menuTextImage.getWidth() >> 1,
							screenHeight - 90 + 38,
							Graphics.TOP | Graphics.LEFT);

				} else if (menuIndex == 4) {

					graphics.drawImage(menuBarImage, -160, screenHeight - 90,
							Graphics.TOP | Graphics.LEFT);
					graphics.drawImage(menuBarImage, screenWidth - 160,
							screenHeight - 90, Graphics.TOP | Graphics.LEFT);

					graphics.drawRegion(
							menuTextImage,
							0,
							menuIndex * menuTextImage.getHeight() / 6,
							menuTextImage.getWidth(),
							menuTextImage.getHeight() / 6,
							0,
							screenWidth + 2 - menuTextImage.getWidth() >> 1,
							screenHeight - 90 + 20,
							Graphics.TOP | Graphics.LEFT);

				} else if (menuIndex == 5) {
					graphics.drawImage(menuBarImage, -200, screenHeight - 90,
							Graphics.TOP | Graphics.LEFT);
					graphics.drawImage(menuBarImage, screenWidth - 200,
							screenHeight - 90, Graphics.TOP | Graphics.LEFT);

					graphics.drawRegion(
							menuTextImage,
							0,
							menuIndex * menuTextImage.getHeight() / 6,
							menuTextImage.getWidth(),
							menuTextImage.getHeight() / 6,
							0,
							screenWidth + 4 - menuTextImage.getWidth() >> 1,
							screenHeight - 90 + 38,
							Graphics.TOP | Graphics.LEFT);

				}
				break;

			default:
				break;
		}
	}
}
