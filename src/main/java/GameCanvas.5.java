import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Player;

//游戏逻辑部分
public final class GameCanvas extends Canvas implements Runnable {

	    public Player player;

	    private static short screenWidth;
	    
	    private static short screenHeight;
		
	    public static Assets assets;
	    
		public Actor heroAnims;

		public Sprite cursor;
		
		private Image backImage;
		private int[] scores; 
		private int score;
		private StageState stageState;
		private boolean bonusMode;
		public boolean dirty;

		private Image shotImage;

		private int frameCounter2;
		
		private int cameraY;
		
		private byte introStep;
		
		 /**背景图片-0-*/
	    private static Image[] bgImages;
		private static Image gauzeImage;
	    /**背景图片-1-*/
	    private static Image[] bgImages2;
	    private static Image[] boltImages;
	    private static Image[] bgImages3;
	    private static Image[] arrowImages2;
		private static Image cursorImage;
		private static Image fontImage;
		private static Image energyBar;
		public static Image backImage3;
		public static byte difficulty2;
		public static boolean initialized;
		private static Image overImage;
	    
	    private Image backgroundImage2;
	    private byte heroType; 

		public Actor[] enemies2;
		 
		 public Actor boss;
		 
		 private int choiceIndex;

	        private boolean[] choiceFlags;
	        
	        private int lives;
	        
	        private boolean canFire;
	        //进入动画
	        private int enterFrame;
	        private int bombs;
	        private int combo;
	        private int lives2;
	        private int bombCount;
	        private int ammo;
	        private boolean fireHeld;
	        private int colorTheme;
	        private int difficulty;
	        private boolean[] bulletFlags;
			private int cooldownFrames;
			private int frameTick;
			public int  difficulty3;
			private boolean phaseFlag1;
			private boolean downHeld;
			private boolean leftHeld;
			private boolean paletteSwap;
			private static Image bombEnemyImage;
			public Sprite[][] effects;
			private boolean[] activeShots;
			private int[] cellRow;
			private int[] enemyX2;
			private int[] enemyY2;
			private int[] effectTimer;
			private int[] accelX;
			private boolean[] effectDone;
			private boolean[] effectFinished;
			private boolean[] bulletActive;
			private boolean[] active;
			private int cursorIndex;
			private int bulletCount;
			private byte deathCount;
			private boolean bossDefeated;
			private boolean bossAlive;
			private int blinkTimer;
			private boolean bossEntering;
			private int bossX;
			private int bossY;
			public boolean debugMode;
			private byte menuCursor;

			private StageState[] stages;
			public long elapsedTime;
			

			private int hideCounter;
			public int menuCursor2;
			public int level;
			public int cameraX;
			public int cameraY2;
			public int keyCount;
			public byte[][] mapData;
			private int cheatCount;
			private int menuScroll;
			public static Font font;
			public static final int lineHeight;
			private String[] helpTexts;
			private String[] aboutTexts;
			private int confirmCount;
			public int bestScore;
			private boolean bossActive;

		private void renderHitEffects(Graphics board){
						//效果循环
		    			for ( int i2 = 19; i2 >= 0; i2--) {
		    				if(cellRow[i2] >= 10&&cellRow[i2] <=29)  {
		    					if(activeShots[i2]){
  		    						// Only rows 10..13 and 29 have an animation. Other rows in
  		    						// range just clear the two effect flags.
  		    						switch (cellRow[i2])
		    						{
		    						case 10:
		    						case 11:
		    						case 12:
		    						case 13:
		    						case 29:
  		    						effects[cellRow[i2]][i2].paint
									( assets,effects[cellRow[i2]][i2].x, effects[cellRow[i2]][i2].y, false, false);
									effects[cellRow[i2]][i2].nextFrame();
		    							break; 
		    						default:
		    							break;
		    						}
		    						effectFinished [i2]=false;
		    						effectDone [i2]=false;
		    					}else{
			    					// The counter keeps running up to 18, but frames 15..17 draw
			    					// nothing, so the explosion ends with a short blank pause.
			    					// resetGame sets the counter to 99, so idle slots stay silent.
			    					if(accelX[i2]<18)
			    					{
			    						if (cellRow[i2] !=11&&cellRow[i2] !=46) {
			    							drawEnemyFrame( board,accelX[i2],enemyX2[i2] ,enemyY2[i2]  );
											accelX[i2]++;
										}
			    						else {
			    							drawEnemyFrame( board,accelX[i2],enemyX2[i2] ,enemyY2[i2]  );
			    							accelX[i2]++;
										}
			    						}
		    					}
		    				}
		    	}
		    			
		    }
		//特效播放
			private void renderEffects(Graphics board){
				for ( int i = 19; i >= 0; i--) {
	    				//效果循环
	    				if( cellRow[i] >= 40 ){
	    					if(activeShots[i]){
			    					// Only the listed rows animate. Any other row of 40 or more is
			    					// skipped but still clears its flags below.
			    					switch (cellRow[i]) {
			    					
			    					case 40:
				    					effects[cellRow[i]][i].paint
										(assets,effects[cellRow[i]][i].x, effects[cellRow[i]][i].y, false, false);
				    					effects[cellRow[i]][i].nextFrame();
			    						break; 	
			    					case 49:
				    					effects[cellRow[i]][i].paint
										(assets,effects[cellRow[i]][i].x, effects[cellRow[i]][i].y, false, false);
				    					effects[cellRow[i]][i].nextFrame();
			    						break; 	
			    					case 50:
				    					effects[cellRow[i]][i].paint
										(assets,effects[cellRow[i]][i].x, effects[cellRow[i]][i].y, false, false);
				    					effects[cellRow[i]][i].nextFrame();
			    						break; 
			    					case 51:
				    					effects[cellRow[i]][i].paint
										(assets,effects[cellRow[i]][i].x, effects[cellRow[i]][i].y, false, false);
				    					effects[cellRow[i]][i].nextFrame();
			    						break; 
			    					case 52:
				    					effects[cellRow[i]][i].paint
										(assets,effects[cellRow[i]][i].x, effects[cellRow[i]][i].y, false, false);
				    					effects[cellRow[i]][i].nextFrame();
			    						break; 
			    					case 46:
				    					effects[cellRow[i]][i].paint
										(assets,effects[cellRow[i]][i].x, effects[cellRow[i]][i].y, false, false);
				    					effects[cellRow[i]][i].nextFrame();
			    						break; 
			    					case 59:
				    					effects[cellRow[i]][i].paint
										(assets,effects[cellRow[i]][i].x, effects[cellRow[i]][i].y, false, false);
				    					effects[cellRow[i]][i].nextFrame();
			    						break; 
			    					default:
			    						break;
			    					}
			    					effectFinished [i]=false;
			    					effectDone [i]=false;
		    					}else{
									// This uses the same 18-tick explosion countdown as in
									// renderHitEffects.
									if(accelX[i]<18){
		    							if (cellRow[i] ==46) {
			    						}
			    							drawEnemyFrame( board,accelX[i],enemyX2[i] ,enemyY2[i]  );
			    							accelX[i]++;
				    					}
				    					}
		    									}
		    									
	    			}
	    		}
	    		private void renderGame(Graphics board) {
	    			drawScrollingBackground(board);
	    		
	    			// Images are loaded lazily on the first play frame. boltImages must already
	    			// exist with at least one slot, because it is indexed before it is replaced.
	    			if (boltImages[0] == null)
	    			{
	    				GameCanvas.backImage3  = loadImage("/danger.png");
	    				overImage  = loadImage("/over.png");
	    				bgImages3 = new Image[1];
	    				boltImages = new Image[1];
	    				for(int i2 = 0; i2 < boltImages.length; i2++)
	    				{
	    				bgImages3[i2] = loadImage("/sa3_"+  i2 +".png");
						boltImages[i2] = loadImage("/sa2_"+i2+".png");
	    				}
	    				}
	    				 
								//绘制背景
	    			 if (choiceIndex>0&&choiceIndex<10&&choiceIndex%2== 0)  drawBackground(board);
	    			
		    			renderHitEffects(board);
		
						// Once a phase's health drops below zero it is closed exactly once: active
						// is cleared, the phase is reported, and all 80 bullet slots are emptied
						// before its defeat animation runs.
						if(bossAlive){
							StageState.drawBody(stageState,board); 
								if(stageState .health < 0&&stageState .active ) {
										stageState .active=false;
										 handlePhaseCleared(stageState.phaseId);
										 for(int i3 = 0; i3 < 80; i3++)
										 {
											 bulletActive[i3] = false;
										 }
										 }
										  if(stageState .active)
										  StageState.drawActive(stageState,board);
										  else if( StageState.drawDefeat(stageState,board)){
											  //切换至下一阶段
								    		 if(menuCursor<stages.length -1){
													stageState=stages[++menuCursor];
													stageState.active=true;
													stageState.x =stages[menuCursor -1].x;
													stageState.y=stages[menuCursor -1].y;
									    		}else{
									    			// After the last phase the exit sequence starts:
									    			// updateFade counts cameraY down from 100.
									    			bossAlive=false;
									    			bossEntering=true;
									    			cameraY =100;
									    			difficulty2=0;
									    			initialized =false;
									    			
									    		}
							    	 }
							}
								renderEffects(board);
					    		drawEffects( board);
						drawProjectiles( board);
		    			renderPlayerShots(board);
		    			drawBullets( board);
		    			drawHud(board);
		    			drawResultFlash(board);
		    			updateFade();
	    			
				}
	    		//加载界面
			    private void renderLoading(Graphics board){
			    	
			    	/**绘制加载画面*/	 
					
					switch(introStep)
					{
						// Loading is a three-step machine. Setting cursorIndex to -1 lets the
						// increment below start each step at 0.
						case 0:
							loadStep(2, false,30);
							cursorIndex = -1;
							introStep ++;	
							break;
						case 1:
								// The bar reads cursorIndex/2 and is capped at 30 below.
								menuCursor2= cursorIndex/2;
							if(loadStep(1, true,cursorIndex))
							{
								cursorIndex = -1;
								introStep ++;
							}
							break;
						case 2:
								// Step 2 adds instead of assigning, so the bar grows quickly; the
								// cap keeps it at 30 or less.
								menuCursor2+= cursorIndex/2;
							if(loadStep(2, true,cursorIndex))
							{
								resetGame();
								cursorIndex = -1;
								menuCursor2 = cursorIndex;
								
								computeSlices();
								animateSlices();
								
								setState((byte) 3);
							
							}
							break;		
					}
					
					if (menuCursor2> 30)
					{
						menuCursor2= 30;
					}
					cursorIndex++;
					
					/**加载动画*/
					board.drawImage(backgroundImage2, screenWidth>>1, screenHeight>>1, Graphics.HCENTER | Graphics.VCENTER);
					
					
					board.drawImage(loadImage("/imgloading.png"), 0, (screenHeight-loadImage("/imgloading.png").getHeight()) >> 1, 0);
					
					/**进度条*/
					board.setColor(0xA67D);
					// Width scales 0..30 to the full screen. For example, 15 gives half of
					// screenWidth.
					board.fillRect(0, (screenHeight-loadImage("/imgloading.png").getHeight()+30) >> 1,menuCursor2 * screenWidth/30 , 7);					
			    }
		private void resetGame() {
				// The score, lives, bombs and theme are reset only when deathCount is 1. The rest
				// is reset on every call.
				if (deathCount==1) {
					bonusMode   = true;
					 score    = 0;
					 lives2     = 3;
			     	 bombCount   =3;
			    	 colorTheme = heroType+1;
			    	 difficulty  =1;
				}
				resetFlags();
				canFire=true;
				enterFrame=0;
				combo=60;
				cheatCount=0;
				bossActive=false;
				cooldownFrames=20;
				cursor.x=screenWidth>>1;
				cursor.y=(screenHeight>>1)+40;
				ammo=100;
				difficulty2=0;
				confirmCount=1;
				bossDefeated=false;
				frameCounter2=0;
				fireHeld=false;
				frameTick=0;
				difficulty3=1;
				bossAlive=false;
				bossEntering=false;
				for (int i = 0; i < choiceFlags.length; i++) {
					choiceFlags[i]=false;
				}
				// These loop bounds (40, 20, 80, 10) must match the sizes of the arrays.
				for (int i = 0; i < 40; i++) {
					bulletFlags[i]=false;
				}
				for (int i = 0; i < 20; i++) {
					activeShots[i]=false;
					// A value of 99 is past the 18-tick explosion, so idle slots draw nothing.
					accelX[i]=99;
					effectTimer[i]=99;
				}
				for (int i = 0; i < 80; i++) {
					bulletActive[i]=false;
				}
				for (int i = 0; i < 10; i++) {
					active[i]=false;
				}
			}
		private void drawTitles(Graphics v, String s1, String s2) {
			// 绘制文字
			v.setColor(0xffffff);
			// An empty label leaves its corner blank.
			if(s1.length()!=0){
				drawOutlinedString(v,s1,1,screenHeight-1,0xffffff,0,Graphics.BOTTOM|Graphics.LEFT);
			}
			if(s2.length()!=0){
				drawOutlinedString(v,s2,screenWidth-1,screenHeight-1,0xffffff,0,Graphics.BOTTOM|Graphics.RIGHT);
			}
			
		}
		private static void drawTiledBackground(Graphics v,int l, int t, int w, int h,boolean jj) {
			v.setClip(l,t,w,h);
			// One extra row and column of 60x10 tiles covers a partial tile at the edge. The clip
			// is then reset to the full screen.
			for (int i = 0; i< h/10+1; i++) {
					for (int j = 0; j <w/60+1; j++) {
						v.drawImage(gauzeImage,l+j*60,t+i*10,Graphics.TOP|Graphics.LEFT);
					}
					
				}
			 v.setClip(0, 0, screenWidth, screenHeight);
		}
		//排名界面
		  private void renderRanking(Graphics v){
			  
		      v.drawImage(bgImages[1],0,0,Graphics.LEFT|Graphics.TOP);
			  v.setColor(0xffffff);
			  drawOutlinedString(v,"排行榜",(screenWidth>>1),17,0xffffff,0,Graphics.TOP|Graphics.HCENTER);
			  for (int i = 0; i < scores.length; i++) {
					//绘制数字
				 drawScoreText(v,1,new StringBuffer(String.valueOf(i+1)).toString(),40,40+i*20);
				 drawScoreText(v,1,new StringBuffer(String.valueOf(scores[i])).toString(),(screenWidth>>1)+10,40+i*20);
			  }
			  drawTitles(v, "","返回");
		  }
		  //关于
		  private void renderAbout(Graphics v) {
			
			// 绘制描述文字
			//描述
			v.drawImage(bgImages[1],0,0,Graphics.LEFT|Graphics.TOP);
			
			String desc = aboutTexts[1];
			int x=17;
			int y=17;
			TextList tl=wrapText(desc,font,206,'^');
			String[] lines=new String[tl.count];
			tl.copyInto(lines);
			// The scroll is clamped to -((lines+1)*lineHeight-240)..0. For example, 20 lines of 16
			// px allow -96..0. When the text fits in 240 px the lower bound is positive, and the
			// later check forces 0.
			if(menuScroll<=-((lines.length+1)*lineHeight-240)){
				menuScroll=-((lines.length+1)*lineHeight-240);
			}
			if(menuScroll>=0){
				menuScroll=0;
			}
			drawTextLines(v,lines,x,y,screenWidth,240,0xffffff,0,menuScroll);
			
			//绘制字符
			drawTitles(v, "", "返回");
			

		}
		  //帮助
		  private void renderHelp(Graphics v) {
			
			 v.drawImage(bgImages[1],0,0,Graphics.LEFT|Graphics.TOP);
				// 绘制描述文字
				//描述
				 int  x=17;
				int y=17;
				
				TextList tl=wrapText(helpTexts[1],font,206,'^');
				String[] lines=new String[tl.count];
				tl.copyInto(lines);
				
				// This uses the same clamp as renderAbout: the zero check runs last, so short text
				// never scrolls.
				if(menuScroll<=-((lines.length+1)*lineHeight-240)){
					menuScroll=-((lines.length+1)*lineHeight-240);
				}
				if(menuScroll>=0){
					menuScroll=0;
				}
				drawTextLines(v,lines,x,y,screenWidth,240,0xffffff,0,menuScroll);
				
				//绘制字符
				drawTitles(v, "", "返回");
			}
			//通关画面
			  private void renderPassScreen(Graphics v) {
				
				   // The shift binds tighter than <, so this compares against half the screen
				   // height. The black band opens 4 px per frame from the centre.
				   if (level<screenHeight>>1) level+=4;
				   if (level>=screenHeight>>1) level=screenHeight>>1;
				   
				   drawTiledBackground(v,0,0,screenWidth,screenHeight,true);
				   v.setClip(0, (screenHeight>>1)-level, screenWidth, level*2);
				   v.setColor(0x00);
				   v.fillRect(0, 0, screenWidth, screenHeight);
				   drawWhiteString("通    关",screenWidth>>1,screenHeight>>1,Graphics.BOTTOM|Graphics.HCENTER,v); 
				   drawWhiteString("按任意键继续",screenWidth>>1,(screenHeight>>1)+20,Graphics.BOTTOM|Graphics.HCENTER,v);
		  
		  }
			  /**
			   * 绘制
			   * @param v
			   */
			  private static void fillBlack(Graphics v) {
				  v.setColor(0x00);
				  // The fill extends 1 px past each edge.
				  v.fillRect(-1, -1, screenWidth+2, screenHeight+2);
			  }
			//绘制背景
			private void drawScrollingBackground(Graphics v) {
				// The background wraps every screenHeight+1 pixels. A second copy drawn one screen
				// higher fills the gap, e.g. y=50 and y=-270 on a 320 px screen.
				v.drawImage(bgImages2[0],0,(frameTick%(screenHeight+1))  ,Graphics.LEFT|Graphics.TOP);
				v.drawImage(bgImages2[0],0,(frameTick%(screenHeight+1))-screenHeight ,Graphics.LEFT|Graphics.TOP);
				
			}
			private void drawResultFlash(Graphics v){
				/**GameOver提示*/
				if (lives2 <=0)
				{
					
					// The game-over image blinks 10 frames on and 10 off, starting at frame 40. At
					// frame 100 the timer resets and the game returns to state 1; the early return
					// skips the increment.
					if (blinkTimer>= 40&&blinkTimer%20<10) v.drawImage(overImage, (screenWidth)>>1, (screenHeight)>>1,Graphics.TOP|Graphics.HCENTER);
			  		if (blinkTimer>=100) {
			  			blinkTimer=0;
			  			setState((byte) 1);
						introStep=3;
						bulletCount=0;
						hideCounter=0;
						bonusMode=false;
				    	loadStep(2, false,30);
						loadStep(1, false,30);
						loadStep(0, true,30);
						insertScore();
						return  ;
					}
					blinkTimer++;}
				}
			
			private void updateFade() {
				// 过场游戏效果
				if(bossEntering){
					// From cameraY 70 down to 0 the ship rises faster each frame. At cameraY 50 it
					// moves 2 px, at 10 it moves 6 px.
					if (cameraY > 0)cameraY--;
					if (cameraY<70&&cursor.y+10>0) cursor.y-=(70-cameraY)/10;
			 		// The sequence ends when the countdown finishes or the ship has left the top
			 		// edge. The first three endings go to state 7 and raise deathCount; after that
			 		// state 6 is entered and the score is recorded.
			 		if (cameraY<=0||cursor.y+10<0) {
							if(deathCount<3){deathCount++; setState((byte) 7);} else{  setState((byte) 6); insertScore(); }
						}
					
				}
			}
			private void renderPlayerShots(Graphics board) {
				
				if (canFire) {
					
					
					// Actions 9..17 are the shielded ship and 0..8 the plain ship. Diagonals are
					// tested first so that two held keys win over one. Per the branch comments,
					// paletteSwap acts as the right key and phaseFlag1 as up.
					if(difficulty>=2||bossActive){
						
						if(combo> 0 && bossActive){
							
							//围绕玩家四向镜像绘制
    						assets.drawRegion(shotImage,0,0,shotImage.getWidth(),shotImage.getHeight(),0,cursor.x,cursor.y,Graphics.BOTTOM|Graphics.RIGHT); 
    						assets.drawRegion(shotImage,0,0,shotImage.getWidth(),shotImage.getHeight(),2,cursor.x,cursor.y,Graphics.BOTTOM|Graphics.LEFT); 
    						assets.drawRegion(shotImage,0,0,shotImage.getWidth(),shotImage.getHeight(),1,cursor.x,cursor.y,Graphics.TOP|Graphics.RIGHT); 
    						assets.drawRegion(shotImage,0,0,shotImage.getWidth(),shotImage.getHeight(),3,cursor.x,cursor.y,Graphics.TOP|Graphics.LEFT); 

    
    						
    						if (leftHeld&&downHeld) {
    							cursor.setAction(14,false,true);
    							cursor.paint(assets, cursor.x, cursor.y, false, false);
    							cursor.nextFrame();
    							//左下
    						}else if (paletteSwap&&downHeld) {
    							cursor.setAction(15,false,true);
    							cursor.paint(assets, cursor.x, cursor.y, false, false);
    							cursor.nextFrame();
    							//右下
    						}else if (leftHeld&&phaseFlag1) {
    							cursor.setAction(17,false,true);
    							cursor.paint(assets, cursor.x, cursor.y, false, false);
    							cursor.nextFrame();
    							//左上
    						}else if (paletteSwap&&phaseFlag1) {
    							cursor.setAction(16,false,true);
    							cursor.paint(assets, cursor.x, cursor.y, false, false);
    							cursor.nextFrame();
    							//右上
    						}else if (leftHeld) {
    							cursor.setAction(11,false,true);
    							cursor.paint(assets, cursor.x, cursor.y, false, false);
    							cursor.nextFrame();
    							//左
    						}else if (paletteSwap) {
    							//右
    							cursor.setAction(12,false,true);
    							cursor.paint(assets, cursor.x, cursor.y, false, false);
    							cursor.nextFrame();
    						}else if (phaseFlag1) {
    							//上
    							cursor.setAction(10,false,true);
    							cursor.paint(assets, cursor.x, cursor.y, false, false);
    							cursor.nextFrame();
    						}else if (downHeld) {
    							///下
    							cursor.setAction(13,false,true);
    							cursor.paint(assets, cursor.x, cursor.y, false, false);
    							cursor.nextFrame();
    						}else{
    							////中
    							cursor.setAction(9,false,true);
    							cursor.paint(assets, cursor.x, cursor.y, false, false);
    							cursor.nextFrame();
    						}
    					
						}else{
    						if (leftHeld&&downHeld) {
    							cursor.setAction(14,false,true);
    							cursor.paint(assets, cursor.x, cursor.y, false, false);
    							cursor.nextFrame();
    							//左下
    						}else if (paletteSwap&&downHeld) {
    							cursor.setAction(15,false,true);
    							cursor.paint(assets, cursor.x, cursor.y, false, false);
    							cursor.nextFrame();
    							//右下
    						}else if (leftHeld&&phaseFlag1) {
    							cursor.setAction(17,false,true);
    							cursor.paint(assets, cursor.x, cursor.y, false, false);
    							cursor.nextFrame();
    							//左上
    						}else if (paletteSwap&&phaseFlag1) {
    							cursor.setAction(16,false,true);
    							cursor.paint(assets, cursor.x, cursor.y, false, false);
    							cursor.nextFrame();
    							//右上
    						}else if (leftHeld) {
    							cursor.setAction(11,false,true);
    							cursor.paint(assets, cursor.x, cursor.y, false, false);
    							cursor.nextFrame();
    							//左
    						}else if (paletteSwap) {
    							//右
    							cursor.setAction(12,false,true);
    							cursor.paint(assets, cursor.x, cursor.y, false, false);
    							cursor.nextFrame();
    						}else if (phaseFlag1) {
    							//上
    							cursor.setAction(10,false,true);
    							cursor.paint(assets, cursor.x, cursor.y, false, false);
    							cursor.nextFrame();
    						}else if (downHeld) {
    							///下
    							cursor.setAction(13,false,true);
    							cursor.paint(assets, cursor.x, cursor.y, false, false);
    							cursor.nextFrame();
    						}else{
    							////中
    							cursor.setAction(9,false,true);
    							cursor.paint(assets, cursor.x, cursor.y, false, false);
    							cursor.nextFrame();
    						}
						}
					}else if (combo>0&&combo% 3 == 0) {		
						if (leftHeld&&downHeld) {
							cursor.setAction(5,false,true);
							cursor.paint(assets, cursor.x, cursor.y, false, false);
							cursor.nextFrame();
							//左下
						}else if (paletteSwap&&downHeld) {
							cursor.setAction(6,false,true);
							cursor.paint(assets, cursor.x, cursor.y, false, false);
							cursor.nextFrame();
							//右下
						}else if (leftHeld&&phaseFlag1) {
							cursor.setAction(8,false,true);
							cursor.paint(assets, cursor.x, cursor.y, false, false);
							cursor.nextFrame();
							//左上
						}else if (paletteSwap&&phaseFlag1) {
							cursor.setAction(7,false,true);
							cursor.paint(assets, cursor.x, cursor.y, false, false);
							cursor.nextFrame();
							//右上
						}else if (leftHeld) {
							cursor.setAction(1,false,true);
							cursor.paint(assets, cursor.x, cursor.y, false, false);
							cursor.nextFrame();
							//左
						}else if (paletteSwap) {
							//右
							cursor.setAction(2,false,true);
							cursor.paint(assets, cursor.x, cursor.y, false, false);
							cursor.nextFrame();
						}else if (phaseFlag1) {
							//上
							cursor.setAction(3,false,true);
							cursor.paint(assets, cursor.x, cursor.y, false, false);
							cursor.nextFrame();
						}else if (downHeld) {
							///下
							cursor.setAction(4,false,true);
							cursor.paint(assets, cursor.x, cursor.y, false, false);
							cursor.nextFrame();
						}else{
							////中
							cursor.setAction(0,false,true);
							cursor.paint(assets, cursor.x, cursor.y, false, false);
							cursor.nextFrame();
						}
					}else if (combo<=0) {///普通
						if (leftHeld&&downHeld) {
							cursor.setAction(5,false,true);
							cursor.paint(assets, cursor.x, cursor.y, false, false);
							cursor.nextFrame();
							//左下
						}else if (paletteSwap&&downHeld) {
							cursor.setAction(6,false,true);
							cursor.paint(assets, cursor.x, cursor.y, false, false);
							cursor.nextFrame();
							//右下
						}else if (leftHeld&&phaseFlag1) {
							cursor.setAction(8,false,true);
							cursor.paint(assets, cursor.x, cursor.y, false, false);
							cursor.nextFrame();
							//左上
						}else if (paletteSwap&&phaseFlag1) {
							cursor.setAction(7,false,true);
							cursor.paint(assets, cursor.x, cursor.y, false, false);
							cursor.nextFrame();
							//右上
						}else if (leftHeld) {
							cursor.setAction(1,false,true);
							cursor.paint(assets, cursor.x, cursor.y, false, false);
							cursor.nextFrame();
							//左
						}else if (paletteSwap) {
							//右
							cursor.setAction(2,false,true);
							cursor.paint(assets, cursor.x, cursor.y, false, false);
							cursor.nextFrame();
						}else if (phaseFlag1) {
							//上
							cursor.setAction(3,false,true);
							cursor.paint(assets, cursor.x, cursor.y, false, false);
							cursor.nextFrame();
						}else if (downHeld) {
							///下
							cursor.setAction(4,false,true);
							cursor.paint(assets, cursor.x, cursor.y, false, false);
							cursor.nextFrame();
						}else{
							////中
							cursor.setAction(0,false,true);
							cursor.paint(assets, cursor.x, cursor.y, false, false);
							cursor.nextFrame();
						}
					}
				}else {/** 重生*/
				
					// Respawn: for the first 18 frames the explosion plays while the ship drifts
					// down 1 px per frame. After that it drops enterFrame-1 px per frame (29 px at
					// frame 30). At frame 40 the level restarts only if lives remain.
					if (enterFrame<40) {
						if ( enterFrame<18)  {
							drawBulletFrame(  board, enterFrame, cursor.x,  cursor.y);
							cursor.y++;
						}
						else cursor.y+=(enterFrame-1);
						enterFrame++;
						return ;
					}else{
						if (lives2 >0) {
							resetLevel();
						}
					}
				}
			}
			/**
			 * 玩家精灵移动
			 */
			  private void movePlayer()
			    {
			    	// Movement is locked while bombs is positive or the ship cannot fire. Speed is
			    	// lives pixels per frame.
			    	if (canFire&&bombs <=0) {
			    	//上
			    	if (phaseFlag1) {
			    		// The clamp is tested before stepping, so one step can land up to lives-1
			    		// pixels past the 10 px margin; the next frame snaps it back.
			    		if(cursor.y<=10)
			    			cursor.y= 10;
			    		else
			    		cursor.y-= lives;
			    	}
			        //下
			    	if (downHeld) {
			    		if(cursor.y>=screenHeight-10)
			    			cursor.y=screenHeight-10;
			    		else
			    		cursor.y+= lives;
			    	}
			        //左
			    	if (leftHeld) {
			    		if(cursor.x<= 7)
			    			cursor.x= 7;
			    		else
			    		cursor.x-= lives;
			    	}
			        //右
			    	if (paletteSwap) {
			    		if(cursor.x>=screenWidth-7)
			    			cursor.x = screenWidth-7;
			    		else
			    		cursor.x+= lives;
			    				}
			    	}
			    }
			  /**
		     * 绘制分数
		     * @param v 绘图画笔
		     * @param Num 方式
		     * @param l 字符串
		     * @param x x位置
		     * @param y y位置
		     */
		    private void drawScoreText(Graphics v, int Num, String l, int x, int y) {
				// 处理数字图形
			
				int left=0;
				int top=0;
				String w=null;
				int o=0;
				for (int i = 0; i < l.length(); i++) {
					//逐个截取数字
					w = l.substring(i, i + 1);
					//获得数字每个数字
				     o = w.hashCode();
					switch(Num)
					{
						case 1 :
							// Each glyph is cameraX pixels wide inside the clip, and the pen
							// advances cameraX+cameraY2 per character, so cameraY2 is the gap
							// between glyphs.
							left= i * (cameraX+cameraY2) + x;
							top= y;
							o -= 0x20;
							//图形域
							v.setClip(left, top, cameraX, fontImage.getHeight());
							//绘画位置
							v.drawImage(fontImage,left-(o-16)*cameraX, top,Graphics.TOP | Graphics.LEFT);
							break;
					}
				}
				// The clip is reset to the full screen rather than to whatever the caller had set.
				v.setClip(0, 0, screenWidth, screenHeight);
			}
		    /**
		     * 绘制血量
		     */
		 private void drawHud(Graphics board)
		    {
				board.setColor(0xffffff);
				board.drawImage(energyBar,10+bossX,screenHeight-bossY-energyBar.getHeight()-5,Graphics.TOP|Graphics.LEFT);
				board.drawImage(cursorImage,bossX+80,screenHeight-bossY-20,Graphics.TOP|Graphics.LEFT);
				board.setColor(0x00FFC0);
				// The bar fill is ammo percent of energyBar's width.
				board.fillRect(10+bossX,screenHeight-20,energyBar.getWidth()*ammo/100,5);
				
				// The counter shows lives2-1, never below 0.
				if(lives2-1<0){
					drawScoreText(board,1,"0",bossX+95,screenHeight-bossY-18);
				}else{
				drawScoreText(board,1,new StringBuffer(String.valueOf(lives2-1)).toString(),bossX+95,screenHeight-bossY-18);
				}
				//画分数
				String s = Integer.toString( score);
				// The score is centred assuming 11 px per digit.
				drawScoreText(board,1,new StringBuffer(String.valueOf( score)).toString(),(bossX+screenWidth-(s.length() * 11))>>1,1);
				//炸弹

				board.drawImage(arrowImages2[0],bossX+130,screenHeight-bossY-20,Graphics.TOP|Graphics.LEFT);
				if(bombCount>0){
					drawScoreText(board,1,new StringBuffer(String.valueOf(bombCount)).toString(),bossX+120+30,screenHeight-bossY-18);
				}else{
					// An empty bomb count is shown as "00".
					drawScoreText(board,1,"00",bossX+120+30,screenHeight-bossY-18);

				}
		    }
		  private static void drawBulletFrame(Graphics board, int accelX2, int enemyX2, int enemyY2) {
				// The strip holds 5 frames and each frame is held for 3 ticks. With a 100 px wide
				// image, accelX2=7 gives frame 2 at source x 40. Values outside 0..14 draw
				// nothing.
				if( accelX2 >= 0&&accelX2 <15) board.drawRegion(bombEnemyImage, (accelX2/3)*bombEnemyImage.getWidth()/5, 0, bombEnemyImage.getWidth()/5,
						bombEnemyImage.getHeight(), 0,  enemyX2, enemyY2, Graphics.VCENTER|Graphics.HCENTER);
			}
		  private static void drawEnemyFrame(Graphics board, int accelX2, int enemyX2, int enemyY2) {
				if( accelX2 >= 0&&accelX2 <15) board.drawRegion(bombEnemyImage, (accelX2/3)*bombEnemyImage.getWidth()/5, 0, bombEnemyImage.getWidth()/5,
						bombEnemyImage.getHeight(), 0,  enemyX2, enemyY2, Graphics.VCENTER|Graphics.HCENTER);
			  }
		  private static void drawItemFrame(Graphics board, int accelX2, int enemyX2, int enemyY2) {
				if( accelX2 >= 0&&accelX2 <15) board.drawRegion(bombEnemyImage, (accelX2/3)*bombEnemyImage.getWidth()/5, 0, bombEnemyImage.getWidth()/5,
						bombEnemyImage.getHeight(), 0,  enemyX2, enemyY2, Graphics.VCENTER|Graphics.HCENTER);
			}

		  private void collectItem(int p) {
				if (p<3) {
					
					// Collecting the current colour raises difficulty up to 4; after that it gives
					// 1000 points. A p of 3 adds a bomb, and p above 3 does nothing.
					if (colorTheme == p) {
						if ( difficulty < 4)
						 difficulty++;
						else
						 score += 1000;
					}else
					colorTheme=2;
				}else if (p == 3) {
					
						 bombCount += 1;
				
				}
			}
		  private void drawBackground(Graphics board) {
				// Only themes 0..2 set a colour. Any other value fills with the colour left from
				// before. White is restored afterwards.
				switch (colorTheme)
				{
				case 0:
					board.setColor(0xCDF3FA);
					break;
				case 1:
					board.setColor(0xCFFFAC);
					break;
				case 2:
					board.setColor(0xFCF18F);
					break;
				}
				board.fillRect(0,0,screenWidth,screenHeight);
				board.setColor(0xFFFFFF);
				
			}
		
}
