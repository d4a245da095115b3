package com.valroto.fisher;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import unnamed.Device;
import unnamed.Draw;
import unnamed.Launcher;
import unnamed.Layout;
import unnamed.Platform;
import unnamed.TextBlock;

public final class FishingScene extends DialogScreen {
    private int frameIndex;
    private int[] menuItems;
    private int menuIndex;
    private int[] pauseItems;
    private int pauseIndex;
    private boolean online;
    private SaveManager settings2;
    private GameScreen scoreBoard;
    private boolean initialized;
    private int loadProgress;
    private int selectedAction;
    private int stage;
    public Layout backdrop;
    private int resultState;
    private int menuCount;
    private int animTick;

    public FishingScene() {
        this.frameIndex = 0;
        // Both menus start as identity arrays, where slot i holds item i. The key handlers and
        // painters look items up by value, so reordering an array reorders the menu.
        int[] items = new int[8];
        items[1] = 1;
        items[2] = 2;
        items[3] = 3;
        items[4] = 4;
        items[5] = 5;
        items[6] = 6;
        items[7] = 7;
        this.menuItems = items;
        this.menuIndex = 0;
        int[] pause = new int[6];
        pause[1] = 1;
        pause[2] = 2;
        pause[3] = 3;
        pause[4] = 4;
        pause[5] = 5;
        this.pauseItems = pause;
        this.pauseIndex = 0;
        this.online = false;
        this.initialized = false;
        this.loadProgress = 0;
        this.selectedAction = -1;
        this.stage = 0;
        this.backdrop = null;
        this.resultState = 0;
        this.menuCount = 0;
        this.animTick = 0;
        if (this.backdrop == null) {
            this.backdrop = new Layout();
        }
        this.backdrop.setCount(30);
        this.settings2 = SaveManager.getInstance();
        // State 1 has no setup branch in setState, so this call does not touch scoreBoard, which
        // is assigned on the next line.
        setState((byte) 1);
        this.scoreBoard = new GameScreen(this);
        Platform.init("\u5927\u9c7c\u5403\u5c0f\u9c7c2011W", 10216, "APP_ID_PLACEHOLDER", "SECRET_KEY_PLACEHOLDER", "/bbx/tbicon.png");
        Platform.configure(Device.getInstance().getAppProperties()[5], Device.getInstance().getAppProperties()[6]);
    }

    public final void performAction(int index) {
        setActionType(index);
        showDialog("\u9700\u8981\u8054\u7f51\u624d\u80fd\u4f7f\u7528\u4e92\u52a8\u529f\u80fd\uff0c\u662f\u5426\u7acb\u523b\u8054\u7f51", 95);
    }

    public final boolean onKeyHeld(int key) {
        int flag = this.buttonState == 14 ? 1 : 0;
        FishingScene scene = this;
        // Held keys reach the game only in state 14 while the pause list is hidden. Returning true
        // tells the caller the key was consumed.
        if ((flag & (this.online ? 0 : 1)) != 0) {
            int mask = 16383;
            int copy = key;
            if (Draw.keyMatches(key, mask)) {
                this.scoreBoard.handleKey(key);
                return true;
            }
        }
        return false;
    }

    public final void onKey(int key) {
        // A type-95 dialog, opened by promptNetwork, takes every key before any state handling.
        // The first mask connects and replays the deferred action; the second only closes the dialog.
        if (getDialogType() == 95) {
            int mask1 = 32768;
            int copy1 = key;
            if (Draw.keyMatches(key, mask1)) {
                runAction();
                hideDialog();
                return;
            }
            int mask2 = 65536;
            int copy2 = key;
            if (Draw.keyMatches(key, mask2)) {
                hideDialog();
            }
            return;
        }
        switch (this.buttonState) {
            case 1:
                handleExitKey(key);
                return;
            case 2:
                if (key != 0) {
                    setState((byte) 101);
                    return;
                }
                break;
            case 3: {
                int k1 = key;
                FishingScene scene = this;
                if (isExitDialogShown()) {
                    int mask1 = 32768;
                    int copy1 = k1;
                    if (Draw.keyMatches(k1, mask1)) {
                        scene.setState((byte) 18);
                        break;
                    }
                    int mask2 = 65536;
                    int copy2 = k1;
                    if (Draw.keyMatches(k1, mask2)) {
                        scene.setExitDialogShown(false);
                        break;
                    }
                } else {
                    int mask1 = 4112;
                    int copy1 = k1;
                    if (Draw.keyMatches(k1, mask1)) {
                        // Adding the length before the modulo keeps the index non-negative. With
                        // index 0 and length 8, (0 - 1 + 8) % 8 = 7.
                        scene.menuIndex = (scene.menuIndex - 1 + scene.menuItems.length) % scene.menuItems.length;
                        break;
                    }
                    int mask2 = 8256;
                    int copy2 = k1;
                    if (Draw.keyMatches(k1, mask2)) {
                        scene.menuIndex = (scene.menuIndex + 1) % scene.menuItems.length;
                        break;
                    }
                    int mask3 = 49184;
                    int copy3 = k1;
                    if (Draw.keyMatches(k1, mask3)) {
                        // Actions are chosen by the value stored at menuIndex, not by the position
                        // itself. Item 7 turns on menu mode, which routes later keys to the
                        // exit-confirm branch above.
                        switch (scene.menuItems[scene.menuIndex]) {
                            case 0:
                                scene.setState((byte) 16);
                                break;
                            case 1:
                                scene.openInfoScreen();
                                break;
                            case 2:
                                scene.openMainScreen();
                                break;
                            case 3:
                                DialogScreen.openLinkAndExit();
                                break;
                            case 4:
                                scene.setState((byte) 7);
                                break;
                            case 5:
                                scene.setState((byte) 4);
                                break;
                            case 6:
                                scene.setState((byte) 5);
                                break;
                            case 7:
                                scene.setExitDialogShown(true);
                                break;
                            default:
                                break;
                        }
                    }
                }
                return;
            }
            case 4: {
                int k1 = key;
                FishingScene scene = this;
                int mask1 = 1028;
                int copy1 = k1;
                if (Draw.keyMatches(k1, mask1)) {
                    scene.messageBox.scrollUp();
                    break;
                }
                int mask2 = 2304;
                int copy2 = k1;
                if (Draw.keyMatches(k1, mask2)) {
                    scene.messageBox.scrollDown();
                    break;
                }
                int mask3 = 65536;
                int copy3 = k1;
                if (Draw.keyMatches(k1, mask3)) {
                    scene.messageBox.reset();
                    FishingScene scene2 = scene;
                    // Returning by direct assignment skips setState(14), whose setup would rebuild
                    // the level through scoreBoard.prepare and clear online. The paused game is
                    // kept as it was.
                    if (scene.online) {
                        scene.buttonState = 14;
                        break;
                    }
                    scene.setState((byte) 3);
                }
                return;
            }
            case 5: {
                int k1 = key;
                FishingScene scene = this;
                int mask1 = 1028;
                int copy1 = k1;
                if (Draw.keyMatches(k1, mask1)) {
                    scene.messageBox.scrollUp();
                    break;
                }
                int mask2 = 2304;
                int copy2 = k1;
                if (Draw.keyMatches(k1, mask2)) {
                    scene.messageBox.scrollDown();
                    break;
                }
                int mask3 = 65536;
                int copy3 = k1;
                if (Draw.keyMatches(k1, mask3)) {
                    scene.setState((byte) 3);
                    scene.messageBox.reset();
                }
                return;
            }
            case 7: {
                int k1 = key;
                FishingScene scene = this;
                int mask1 = 32768;
                int copy1 = k1;
                if (Draw.keyMatches(k1, mask1)) {
                    Device.getSound().setEnabled(true);
                    Device.getSound().play("/bg.mid", -1);
                    if (scene.online) {
                        // Same return rule as the help screen: direct assignment keeps the paused
                        // game rather than rebuilding it through setState(14).
                        scene.buttonState = 14;
                        break;
                    }
                    scene.setState((byte) 3);
                    break;
                }
                int mask2 = 65536;
                int copy2 = k1;
                if (Draw.keyMatches(k1, mask2)) {
                    Device.getSound().setEnabled(false);
                    Device.getSound().stop();
                    if (scene.online) {
                        scene.buttonState = 14;
                        break;
                    }
                    scene.setState((byte) 3);
                }
                return;
            }
            case 14: {
                int k1 = key;
                FishingScene scene = this;
                if (getDialogType() >= 0) {
                    if (scene.getDialogType() == 4) {
                        int mask1 = 49184;
                        int copy1 = k1;
                        if (Draw.keyMatches(k1, mask1)) {
                            // setState(20) has no setup branch and is replaced at once by
                            // setState(3), which resets the backdrop and clears online. The state
                            // ends as 3.
                            scene.setOnline(false);
                            scene.setState((byte) 20);
                            scene.setState((byte) 3);
                            scene.hideDialog();
                            break;
                        }
                        int mask2 = 65536;
                        int copy2 = k1;
                        if (Draw.keyMatches(k1, mask2)) {
                            scene.hideDialog();
                            break;
                        }
                    } else if (scene.getDialogType() == 3) {
                        int mask1 = 49184;
                        int copy1 = k1;
                        if (Draw.keyMatches(k1, mask1)) {
                            // Confirming dialog type 3 rebuilds the current stage through
                            // scoreBoard.prepare.
                            scene.scoreBoard.handleCommand(scene.stage);
                            scene.hideDialog();
                            break;
                        }
                        int mask2 = 65536;
                        int copy2 = k1;
                        if (Draw.keyMatches(k1, mask2)) {
                            scene.hideDialog();
                            break;
                        }
                    } else if (scene.getDialogType() != -1) {
                        int mask1 = 49184;
                        int copy1 = k1;
                        if (Draw.keyMatches(k1, mask1)) {
                            scene.hideDialog();
                            break;
                        }
                    }
                } else {
                    FishingScene scene2 = scene;
                    // When online is true, the pause list is drawn instead of the game board (see
                    // paintPauseMenu). Keys move through that list rather than going to
                    // scoreBoard.
                    if (scene.online) {
                        int copy1 = k1;
                        FishingScene scene3 = scene;
                        int mask1 = 2304;
                        int copy2 = copy1;
                        if (Draw.keyMatches(copy1, mask1)) {
                            scene3.pauseIndex = scene3.pauseIndex == scene3.pauseItems.length - 1 ? 0 : scene3.pauseIndex + 1;
                        } else {
                            int mask2 = 1028;
                            int copy3 = copy1;
                            if (Draw.keyMatches(copy1, mask2)) {
                                scene3.pauseIndex = scene3.pauseIndex == 0 ? scene3.pauseItems.length - 1 : scene3.pauseIndex - 1;
                            } else {
                                int mask3 = 16416;
                                int copy4 = copy1;
                                if (!Draw.keyMatches(copy1, mask3)) {
                                    break;
                                }
                                switch (scene3.pauseItems[scene3.pauseIndex]) {
                                    case 0:
                                        scene3.setOnline(false);
                                        break;
                                    case 1:
                                        scene3.openInfoScreen();
                                        break;
                                    case 2:
                                        scene3.openMainScreen();
                                        break;
                                    case 3:
                                        scene3.setState((byte) 7);
                                        break;
                                    case 4:
                                        scene3.setState((byte) 4);
                                        break;
                                    case 5:
                                        // Opens dialog type 4. Its confirm key is handled above
                                        // and returns to the main menu.
                                        scene3.showDialog("\u786e\u5b9a\u8981\u8fd4\u56de\u4e3b\u83dc\u5355\u5417\uff1f", 4);
                                        return;
                                    default:
                                        return;
                                }
                            }
                        }
                    } else {
                        // With the pause list hidden, the first mask opens it and every other key
                        // is passed to the running game.
                        int mask1 = 32768;
                        int copy1 = k1;
                        if (Draw.keyMatches(k1, mask1)) {
                            scene.setOnline(true);
                            break;
                        }
                        scene.scoreBoard.handleKey(k1);
                    }
                }
                return;
            }
            case 15: {
                int mask1 = 65536;
                int copy1 = key;
                if (Draw.keyMatches(key, mask1)) {
                    if (this.online) {
                        // Direct assignment again, so setState(14) does not rebuild the level when
                        // the pause list was open.
                        this.buttonState = 14;
                        return;
                    }
                    setState((byte) 3);
                }
                break;
            }
            case 16: {
                int k1 = key;
                FishingScene scene = this;
                if (getDialogType() == 2) {
                    int mask1 = 49184;
                    int copy1 = k1;
                    if (!Draw.keyMatches(k1, mask1)) {
                        int mask2 = 65536;
                        int copy2 = k1;
                        if (Draw.keyMatches(k1, mask2)) {
                            scene.hideDialog();
                            scene.setState((byte) 13);
                        }
                        break;
                    }
                    scene.hideDialog();
                    // Dialog type 2 on the gate screen leads to state 22 on confirm and to loading
                    // (state 13) on back.
                    scene.setState((byte) 22);
                } else {
                    int mask1 = 49184;
                    int copy1 = k1;
                    if (Draw.keyMatches(k1, mask1)) {
                        scene.setState((byte) 13);
                        scene.scoreBoard.setLevel(scene.stage);
                        break;
                    }
                    int mask2 = 65536;
                    int copy2 = k1;
                    if (Draw.keyMatches(k1, mask2)) {
                        scene.setState((byte) 3);
                        break;
                    }
                    int mask3 = 5140;
                    int copy3 = k1;
                    if (Draw.keyMatches(k1, mask3)) {
                        // stage cycles through the menuCount unlocked gates counted in
                        // setState(16). With 3 unlocked, stage 0 stepping back gives (0 - 1 + 3) %
                        // 3 = 2.
                        scene.stage = (scene.stage - 1 + scene.menuCount) % scene.menuCount;
                        break;
                    }
                    int mask4 = 10560;
                    int copy4 = k1;
                    if (Draw.keyMatches(k1, mask4)) {
                        scene.stage = (scene.stage + 1) % scene.menuCount;
                    }
                }
                return;
            }
            case 18: {
                int mask1 = 32768;
                int copy1 = key;
                if (Draw.keyMatches(key, mask1)) {
                    DialogScreen.openLinkAndExit();
                    return;
                }
                int mask2 = 65536;
                int copy2 = key;
                if (Draw.keyMatches(key, mask2)) {
                    GameMidlet.exitApp();
                    Launcher.shutdown();
                    return;
                }
                break;
            }
            case 20: {
                int k1 = key;
                FishingScene scene = this;
                // Submit status is read as -1 for none, 0 for succeeded, 1 for failed and 2 for in
                // progress, matching paintResult. While it is 2, every key is ignored.
                if (getNextState() != -1) {
                    switch (scene.getNextState()) {
                        case 0: {
                            int mask1 = 65536;
                            int copy1 = k1;
                            if (Draw.keyMatches(k1, mask1)) {
                                scene.setNextState((byte) -2);
                            }
                            break;
                        }
                        case 1:
                            break;
                        case 2:
                            return;
                        default:
                            return;
                    }
                    int mask2 = 65536;
                    int copy2 = k1;
                    if (Draw.keyMatches(k1, mask2)) {
                        scene.setNextState((byte) -1);
                    }
                    return;
                }
                // resultState selects the next step. 1 goes to gate selection, 2 replays the same
                // stage, and any other value moves on to the next stage. setResultState turns a 0
                // on stage 9 into 1, so the last stage never moves on to stage 10.
                int mask3 = 32768;
                int copy3 = k1;
                if (Draw.keyMatches(k1, mask3)) {
                    if (scene.resultState == 1) {
                        scene.setState((byte) 16);
                        return;
                    }
                    if (scene.resultState == 2) {
                        scene.scoreBoard.setLevel(scene.stage);
                        scene.setState((byte) 13);
                        return;
                    }
                    scene.stage++;
                    scene.scoreBoard.setLevel(scene.stage);
                    scene.setState((byte) 13);
                    return;
                }
                int mask4 = 65536;
                int copy4 = k1;
                if (Draw.keyMatches(k1, mask4)) {
                    scene.setState((byte) 16);
                    return;
                }
                // Submitting stays possible until a submission reports success (status 0). Each
                // eaten fish of the three kinds scores 20. For example, counts 3, 5 and 2 give
                // (3+5+2)*20 = 200.
                if (scene.getNextState() != 0) {
                    int mask5 = 32;
                    int copy5 = k1;
                    if (Draw.keyMatches(k1, mask5)) {
                        int sum = 0;
                        int unusedIndex = 0;
                        for (int idx = 0; idx < 3; ++idx) {
                            sum += scene.scoreBoard.getEatenCounts()[idx] * 20;
                        }
                        scene.startAction(sum);
                        return;
                    }
                }
                return;
            }
            case 23: {
                int k1 = key;
                FishingScene scene = this;
                int mask1 = 65536;
                int copy1 = k1;
                if (Draw.keyMatches(k1, mask1)) {
                    scene.setState((byte) 3);
                }
                return;
            }
            case 38: {
                int mask1 = 32768;
                int copy1 = key;
                if (Draw.keyMatches(key, mask1)) {
                    setState((byte) 2);
                    return;
                }
                break;
            }
            case 101: {
                int mask1 = 49184;
                int copy1 = key;
                if (Draw.keyMatches(key, mask1)) {
                    advanceAnimation();
                    return;
                }
                break;
            }
            default:
                break;
        }
    }

    public final void render(Graphics graphics) {
        switch (this.buttonState) {
            case 1:
                // paintMenuIntro returning true ends the intro. Music then starts, the main menu
                // opens and, if isLoaded() is false, the network prompt is shown.
                if (paintIntro(graphics, true)) {
                    Device.getSound().play("/bg.mid", -1);
                    setState((byte) 3);
                    if (!isLoaded()) {
                        performAction(0);
                    }
                }
                break;
            case 2: {
                Graphics g = graphics;
                FishingScene scene = this;
                Draw.drawImage(g, Draw.loadImage("/cover.png"), 0, 0, 0);
                // The prompt is drawn only on some frames, so it flickers.
                if (Draw.randomInt(0, 3) > 0) {
                    g.setFont(scene.game.getFont());
                    g.setColor(16711680);
                    Object unused = null;
                    GameMidlet.getCanvas().hasPointerEvents();
                    g.drawString("\u6309\u4efb\u610f\u952e\u7ee7\u7eed", scene.screenWidth2 / 2, scene.screenHeight2 - 40, 33);
                }
                break;
            }
            case 3: {
                Graphics g = graphics;
                FishingScene scene = this;
                if (isExitDialogShown()) {
                    scene.paintExitDialog(g);
                    break;
                }
                Draw.drawImage(g, Draw.loadImage("/cover.png"), 0, 0, 0);
                scene.backdrop.paint(g);
                int panelY = scene.screenHeight2;
                Image image = Draw.loadImage("/fontbg.png");
                int panelX = scene.game.getCenterX();
                Draw.drawImage(g, image, panelX, panelY, 33);
                int iconY = panelY - (image.getHeight() - 15);
                drawMenuLabel(g, scene.menuItems[scene.menuIndex], panelX, iconY);
                drawArrows(g, panelX, iconY - 2, image.getWidth() + 20);
                break;
            }
            case 4: {
                Graphics g = graphics;
                FishingScene scene = this;
                paintBackground(g);
                scene.messageBox.paint(g);
                Graphics g2 = g;
                FishingScene scene2 = scene;
                if (scene.messageBox.canScrollDown()) {
                    Draw.drawImage(g2, Draw.loadImage("/xx.png"), (scene2.screenWidth2 >> 1) - 10, scene2.screenHeight2 - 2, 33);
                }
                if (scene2.messageBox.canScrollUp()) {
                    Draw.drawImage(g2, Draw.loadImage("/ss.png"), (scene2.screenWidth2 >> 1) + 10, scene2.screenHeight2 - 2, 33);
                }
                scene.drawButtons(g, (byte) -1, (byte) 1);
                break;
            }
            case 5: {
                Graphics g = graphics;
                FishingScene scene = this;
                paintBackground(g);
                scene.messageBox.paint(g);
                if (scene.messageBox.canScrollDown()) {
                    Draw.drawImage(g, Draw.loadImage("/xx.png"), (scene.screenWidth2 >> 1) - 10, scene.screenHeight2 - 2, 33);
                }
                if (scene.messageBox.canScrollUp()) {
                    Draw.drawImage(g, Draw.loadImage("/ss.png"), (scene.screenWidth2 >> 1) + 10, scene.screenHeight2 - 2, 33);
                }
                scene.drawButtons(g, (byte) -1, (byte) 1);
                break;
            }
            case 7: {
                Graphics g = graphics;
                FishingScene scene = this;
                paintBackground(g);
                Draw.drawImage(g, Draw.loadImage("/sound.png"), scene.screenWidth2 >> 1, 100, 17);
                scene.drawButtons(g, (byte) 3, (byte) 4);
                break;
            }
            case 13: {
                Graphics g = graphics;
                FishingScene scene = this;
                g.setColor(0);
                g.fillRect(0, 0, scene.screenWidth2, scene.screenHeight2);
                scene.paintBackground(g);
                Image image;
                int width = (image = Draw.loadImage("/process.png")).getWidth();
                Draw.drawImage(g, image, (scene.screenWidth2 - width) / 2, 100, 0);
                Image image1;
                int width1 = (image1 = Draw.loadImage("/process1.png")).getWidth();
                int barX = (scene.screenWidth2 - width1) / 2;
                // Multiplying before dividing keeps integer precision. With width1 102 and
                // progress 50, the bar shows 50 * 100 / 100 = 50 pixels.
                Draw.drawRegion(g, image1, 0, 0, scene.loadProgress * (width1 - 2) / 100, image1.getHeight(), 0, barX, 100, 0);
                g.setColor(16711680);
                g.setFont(Device.getInstance().getFont());
                // Anchor 33 is Graphics.HCENTER | Graphics.BOTTOM, so the text sits centred just
                // above y = 90.
                g.drawString(new StringBuffer(String.valueOf(scene.loadProgress)).append("% \u8f7d\u5165\u4e2d\u3002\u3002\u3002").toString(), scene.screenWidth2 >> 1, 90, 33);
                break;
            }
            case 14:
                paintPauseMenu(graphics);
                if (getDialogType() >= 0) {
                    paintDialog(graphics);
                }
                break;
            case 16:
                paintGate(graphics);
                break;
            case 18:
                paintMenu(graphics);
                break;
            case 20:
                paintPauseMenu(graphics);
                paintResult(graphics);
                break;
            case 23:
                paintFishGrid(graphics);
                break;
            case 101: {
                Graphics g = graphics;
                FishingScene scene = this;
                Draw.fillScreen(g, 596039);
                Draw.drawImage(g, Draw.loadImage(new StringBuffer("/jq").append(scene.frameIndex).append(".png").toString()), scene.game.getCenterX(), 10, 17);
                scene.messageBox.paint(g);
                scene.drawButtons(g, (byte) 6, (byte) -1);
                break;
            }
            default:
                break;
        }
        if (getDialogType() != -1) {
            paintDialog(graphics);
        }
    }

    private void paintFishGrid(Graphics graphics) {
        paintBackground(graphics);
        int unusedX = 0;
        int topY = 35;
        graphics.setColor(4413093);
        graphics.fillRect(10, 35, this.screenWidth2 - 10 - 10, this.screenHeight2 - 60);
        graphics.setColor(115122);
        graphics.drawRect(10, 35, this.screenWidth2 - 10 - 10, this.screenHeight2 - 60);
        int colStep = (this.screenWidth2 - 15 - 15) / 4;
        int rowStep = (this.screenHeight2 - 60) / 3;
        int startX;
        int curX = startX = 15 + colStep / 2;
        topY += 20;
        // animTick runs 0..100. The check sees the pre-increment value, so 100 becomes 101 and is
        // then reset to 0.
        if (this.animTick++ == 100) {
            this.animTick = 0;
        }
        for (int n = 0; n < 10; ++n) {
            Image image;
            int halfW = (image = Draw.loadImage(new StringBuffer("/fish/pf").append(n).append(".png").toString())).getWidth() / 2;
            int height = image.getHeight();
            graphics.setColor(0);
            graphics.fillRect(curX - halfW / 2, topY - height / 2, halfW, height);
            graphics.setColor(10179410);
            graphics.drawRect(curX - halfW / 2, topY - height / 2, halfW, height);
            // Each fish image holds two frames side by side. animTick / 2 % 2 switches between
            // them every two ticks.
            Draw.drawRegion(graphics, image, halfW * (this.animTick / 2 % 2), 0, halfW, height, 0, curX, topY, 3);
            int nameY = topY + 25;
            int nameX = curX;
            int index = n;
            Graphics g = graphics;
            Image nameImage;
            int nameW = (nameImage = Draw.loadImage("/fish/fishname.png")).getWidth();
            // fishname.png holds ten names stacked vertically, one slice per fish index.
            int sliceH = nameImage.getHeight() / 10;
            Draw.drawRegion(g, nameImage, 0, sliceH * index, nameW, sliceH, 0, nameX, nameY, 17);
            // Ten fish are laid out four to a row, giving rows of 4, 4 and 2. After every fourth
            // fish, x returns to the first column and y moves down one row.
            if (n % 4 == 3) {
                curX = startX;
                topY += rowStep;
            } else {
                curX += colStep;
            }
        }
        drawButtons(graphics, (byte) -1, (byte) 1);
    }

    /**
     * setState(101) sets frameIndex to -1, so the first call shows page 0. Stepping past the last
     * page leaves frameIndex on that page and returns to the main menu.
     */
    private void advanceAnimation() {
        Object unused = null;
        this.frameIndex++;
        if (this.frameIndex >= GameTables.storyText.length) {
            this.frameIndex = GameTables.storyText.length - 1;
            setState((byte) 3);
            return;
        }
        Image image = Draw.loadImage(new StringBuffer("/jq").append(this.frameIndex).append(".png").toString());
        // The text block starts 25 pixels below the page image and stops 20 pixels above the
        // screen bottom, with 15-pixel side margins.
        this.messageBox.setText(GameTables.storyText[this.frameIndex], this.game.getFont(), 15, image.getHeight() + 25, this.screenWidth2 - 30, this.screenHeight2 - image.getHeight() - 25 - 20, 0);
        this.messageBox.setAlignment((byte) 1);
        this.messageBox.setColor(16777215);
        this.messageBox.setLineSpacing(2);
    }

    private void paintGate(Graphics graphics) {
        Draw.drawImage(graphics, Draw.loadImage("/gatebg.png"), 0, 0, 0);
        Object unused = null;
        int total = this.menuCount;
        for (int i = 0; i < GameTables.childImage.length; ++i) {
            Image image;
            // Gates below menuCount are drawn as unlocked. The marker for the current stage is
            // skipped on some frames so it blinks, and stage must stay below gatePositions.length.
            if (i < total) {
                image = Draw.loadImage("/p1.png");
            } else {
                image = Draw.loadImage("/p0.png");
            }
            Draw.drawImage(graphics, image, GameTables.childImage[i][0], GameTables.childImage[i][1], 3);
        }
        if (Draw.randomInt(0, 3) != 1) {
            Draw.drawImage(graphics, Draw.loadImage("/p2.png"), GameTables.childImage[this.stage][0], GameTables.childImage[this.stage][1], 3);
        }
        if (getDialogType() != -1) {
            paintDialog(graphics);
            return;
        }
        drawButtons(graphics, (byte) 0, (byte) 1);
    }

    private void paintPauseMenu(Graphics graphics) {
        FishingScene scene = this;
        if (this.online) {
            Graphics g = graphics;
            FishingScene scene2 = this;
            Draw.drawImage(g, Draw.loadImage("/commbg.png"), 0, 0, 0);
            scene2.backdrop.paint(g);
            int centerX = scene2.screenWidth2 >> 1;
            int y = 80;
            for (int i = 0; i < scene2.pauseItems.length; ++i) {
                int item = scene2.pauseItems[i];
                int selected = i == scene2.pauseIndex ? 1 : 0;
                int py = y;
                int px = centerX;
                int sel = selected;
                int pi = item;
                Graphics g2 = g;
                FishingScene scene3 = scene2;
                Image image;
                int width = (image = Draw.loadImage("/pause.png")).getWidth();
                // pause.png holds six stacked labels, sliced by item value to match pauseItems.
                // Rows are 30 pixels apart from y = 80.
                int sliceH = image.getHeight() / 6;
                if (sel != 0) {
                    Draw.drawRegion(g2, image, 0, pi * sliceH, width, sliceH, 0, px, py, 17);
                    drawArrows(g2, px, py - 3, Draw.loadImage("/fontbg.png").getWidth());
                } else {
                    Draw.drawRegion(g2, image, 0, pi * sliceH, width, sliceH, 0, px, py, 17);
                }
                y += 30;
            }
            return;
        }
        this.scoreBoard.render(graphics);
        drawButtons(graphics, (byte) 2, (byte) -1);
    }

    private void paintResult(Graphics graphics) {
        GameTables.drawBackground(graphics);
        GameTables.drawBackground(graphics);
        int y = 50;
        int panelX = this.game.getCenterX();
        Image image;
        int width = (image = Draw.loadImage("/result.png")).getWidth();
        int sliceH = image.getHeight() / 3;
        // result.png has three stacked slices, selected by resultState.
        Draw.drawRegion(graphics, image, 0, sliceH * this.resultState, width, sliceH, 0, panelX, 50, 33);
        y += 3;
        for (int i = 0; i < 3; ++i) {
            int halfW = (image = Draw.loadImage(new StringBuffer("/fish/f").append(i).append(".png").toString())).getWidth() / 2;
            int height = image.getHeight();
            y += height;
            Draw.drawRegion(graphics, image, 0, 0, halfW, height, 0, panelX - 10, y, 10);
            if (this.scoreBoard.getEatenCounts()[i] == 0) {
                // life.png is cut into 11 equal glyphs. For a zero count the eleventh glyph is
                // drawn and the number is moved 15 pixels right.
                Draw.drawRegion(graphics, Draw.loadImage("/life.png"), Draw.loadImage("/life.png").getWidth() / 11 * 10, 0, Draw.loadImage("/life.png").getWidth() / 11, Draw.loadImage("/life.png").getHeight(), 0, panelX, y, 6);
                Draw.drawNumber(graphics, Draw.loadImage("/life.png"), true, -this.scoreBoard.getEatenCounts()[i], panelX + 15, y, 6);
            } else {
                Draw.drawNumber(graphics, Draw.loadImage("/life.png"), true, -this.scoreBoard.getEatenCounts()[i], panelX, y, 6);
            }
        }
        if (getNextState() != 0) {
            graphics.setColor(16711680);
            // Anchor 17 is Graphics.HCENTER | Graphics.TOP.
            graphics.drawString("\u63095\u952e  \u63d0\u4ea4\u6210\u7ee9", panelX, y + 70, 17);
        }
        if (getNextState() == 2) {
            GameTables.drawBackground(graphics);
            graphics.setColor(16711680);
            graphics.drawString("\u8bf7\u7a0d\u540e\u6b63\u5728\u63d0\u4ea4\u6210\u7ee9", panelX, y - 20, 17);
        } else if (getNextState() == 1) {
            graphics.setColor(16711680);
            graphics.drawString("\u63d0\u4ea4\u5931\u8d25\uff01", panelX, y + 37, 17);
            drawButtons(graphics, (byte) -1, (byte) 1);
        } else if (getNextState() == 0) {
            graphics.setColor(16711680);
            graphics.drawString("\u63d0\u4ea4\u6210\u529f\uff01", panelX, y + 37, 17);
            drawButtons(graphics, (byte) -1, (byte) 1);
        } else {
            drawButtons(graphics, (byte) 6, (byte) 1);
        }
    }

    // Draws the two halves of the selection arrows around a menu entry, jittering horizontally.
    private static void drawArrows(Graphics graphics, int x, int y, int totalWidth) {
        Image image = Draw.loadImage("/menujt.png");
        int offset = Draw.randomInt(-1, 1);
        int halfW = image.getWidth() >> 1;
        y += 3;
        // The left half moves by offset and the right half by -offset, so both arrows step in or
        // out together.
        Draw.drawRegion(graphics, image, 0, 0, halfW, image.getHeight(), 0, x - totalWidth / 2 + offset, y, 17);
        Draw.drawRegion(graphics, image, halfW, 0, halfW, image.getHeight(), 0, x + totalWidth / 2 - offset, y, 17);
    }

    /**
     * menuf.png holds eight stacked labels, so index must be 0..7. The main menu uses all eight,
     * and paintBackground reuses 4, 5 and 6 as screen titles.
     */
    private static void drawMenuLabel(Graphics graphics, int index, int x, int y) {
        Image image;
        int sliceH = (image = Draw.loadImage("/menuf.png")).getHeight() / 8;
        Draw.drawRegion(graphics, image, 0, sliceH * index, image.getWidth(), sliceH, 0, x, y, 17);
    }

    private void paintBackground(Graphics graphics) {
        Draw.drawImage(graphics, Draw.loadImage("/commbg.png"), 0, 0, 0);
        // -1 means the state has no title. States 4, 5 and 15 skip the backdrop, and only state 23
        // and the default case paint it.
        int index = -1;
        switch (this.buttonState) {
            case 4:
                index = 5;
                break;
            case 5:
                index = 6;
                break;
            case 15:
                index = 5;
                break;
            case 23:
                index = 4;
                // fallthrough: state 23 also paints the backdrop
            default:
                this.backdrop.paint(graphics);
                break;
        }
        int centerX = this.screenWidth2 >> 1;
        if (index != -1) {
            drawMenuLabel(graphics, index, this.screenWidth2 >> 1, 10);
            return;
        }
        // State 22 has no menuf.png title and shows shop.png instead.
        if (this.buttonState == 22) {
            Draw.drawImage(graphics, Draw.loadImage("/shop.png"), centerX, 10, 17);
        }
    }

    public final void setState(byte state) {
        this.buttonState = state;
        switch (this.buttonState) {
            case 3:
                this.backdrop.setCount(30);
                this.setOnline(false);
                break;
            case 4:
                // The text block is created on first use and then reused by the help and about
                // screens.
                if (messageBox == null) {
                    messageBox = new TextBlock();
                }
                messageBox.setText(this.game.getHelpText(), this.game.getFont(), 20, 40, this.screenWidth2 - 40, this.screenHeight2 - 80, 3);
                messageBox.setColor(16777215);
                messageBox.setLineSpacing(0);
                break;
            case 5:
                if (messageBox == null) {
                    messageBox = new TextBlock();
                }
                messageBox.setText(this.game.getAboutText(), this.game.getFont(), 20, 40, this.screenWidth2 - 40, this.screenHeight2 - 80, 0);
                messageBox.setColor(16777215);
                messageBox.setLineSpacing(0);
                break;
            case 13:
                this.loadProgress = 0;
                break;
            case 14:
                // Entering gameplay rebuilds the current stage and hides the pause list.
                this.backdrop.setCount(7);
                this.selectedAction = -1;
                this.scoreBoard.handleCommand(this.stage);
                this.setOnline(false);
                break;
            case 16:
                int[] flags = this.settings2.getFlags();
                this.menuCount = 0;
                // Only the leading run of non-zero unlock flags is counted, and the first zero
                // ends it. Flags {1, 1, 0, 1} give menuCount 2.
                for (int i = 0; i < flags.length && flags[i] != 0; ++i) {
                    ++this.menuCount;
                }
                break;
            case 18:
                this.showPromo();
                break;
            case 101:
                this.frameIndex = -1;
                advanceAnimation();
                break;
            default:
                break;
        }
        // Every state change clears Draw's cache and asks the VM to collect garbage, so each
        // screen reloads its images through Draw.loadImage.
        Draw.clearCache();
        System.gc();
    }

    public final void update() {
        switch (this.buttonState) {
            case 13:
                // Each update adds 10, so loading takes 11 updates (0, 10, ..., 100) before the
                // switch to state 14. setState(13) resets loadProgress to 0.
                this.scoreBoard.handleCommand(this.loadProgress);
                if (this.loadProgress >= 100) {
                    this.loadProgress = 100;
                    this.setState((byte) 14);
                } else {
                    this.loadProgress += 10;
                }
                break;
            case 14:
                // The game advances only while the pause list is hidden and selectedAction is -1.
                // setState(14) resets selectedAction to -1.
                if (!this.online && this.selectedAction == -1) {
                    this.scoreBoard.update();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Any change of online also returns the pause cursor to the first item and turns off menu
     * mode.
     */
    private void setOnline(boolean online) {
        this.online = online;
        this.pauseIndex = 0;
        this.setExitDialogShown(false);
    }

    /**
     * Stores the outcome that paintResult uses as a slice index into the three-slice result.png,
     * so it must stay in 0..2. A 0 on stage 9 is turned into 1, which sends the key handler to
     * gate selection instead of stage 10.
     */
    public final void setResultState(int resultState) {
        this.resultState = resultState;
        if (this.stage == 9 && resultState == 0) {
            this.resultState = 1;
        }
    }
}
