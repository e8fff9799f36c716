package de.dradeto.soft.GoldHunter.core;

import android.content.Context;

import de.dradeto.soft.GoldHunter.GameSettings;

public class GameLogic {
    public Level level;
    public Player board;

    public int timer;
    public int tileWidth;
    public int score;
    public int tileHeight;

    public boolean finished;
    public boolean found;

    protected int turnCount;
    public Monster tiles[];
    public boolean active;

    private Context context;

    public GameLogic(Context context) {
        this.board = new Player(context);
        this.level = new Level(context);
        this.context = context;
        reset();
    }

    public void startMove() {
        active = true;
        board.climbUp(level);
    }

    public void setTileSize(int tileWidth, int tileHeight) {
        this.tileWidth = tileWidth;
        this.tileHeight = tileHeight;
        this.level.score = tileWidth;
        this.level.bonus = tileHeight;
        this.board.tileWidth = tileWidth;
        this.board.tileHeight = tileHeight;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public void loadLevel(String map) throws Exception {
        int flag = Level.flag;
        level = new Level(context);
        finished = false;
        level.traps = null;
        found = false;
        board.carried = 0;
        board.totalDug = 0;
        board.reset();
        level.loadLevel(map);
        board.wandering = false;
        tiles = new Monster[4];
        // a set control flag stops after the first monster and skips the rest
        boolean interrupted = false;
        for (int i = 0; i < level.spawnCount; i++) {
            tiles[i] = new Monster(context);
            tiles[i].setPosition(level.spawns[i][0] * tileWidth, level.spawns[i][1] * tileHeight);
            tiles[i].tileWidth = tileWidth;
            tiles[i].tileHeight = tileHeight;
            if (flag != 0) {
                interrupted = true;
                break;
            }
        }
        if (!interrupted) {
            board.setPosition(level.getLevel() * tileWidth, level.getTimeLimit() * tileHeight);
            active = false;
        }
        if (GameSettings.paused) {
            Level.flag = flag + 1;
        }
    }

    public void reset() {
        turnCount = 0;
        score = 0;
        timer = 10;
        finished = false;
        found = false;
        active = false;
    }

    public void moveDown() {
        active = true;
        board.climbDown(level);
    }

    public void moveRight() {
        active = true;
        board.digLeft(level);
    }

    public void moveUp() {
        active = true;
        board.digRight(level);
    }

    public void moveLeft() {
        active = true;
        board.digDiagonal(level);
    }

    public boolean update() {
        boolean changed = false;
        int flag = Level.flag;

        if (active) {
            if (!board.wandering) {

                score += board.totalDug * 250;
                board.totalDug = 0;

                boolean interrupted = false;
                for (int i = 0; i < level.spawnCount; i++) {
                    if (flag != 0) {
                        interrupted = true;
                        break;
                    }
                    if (tiles[i] != null) {
                        score += tiles[i].pauseCount * 125;
                        tiles[i].pauseCount = 0;
                    }
                }

                if (!interrupted) {
                    level.updateTraps();
                    board.updateCell();
                    turnCount++;
                }

                int loadMode = GameSettings.loadMode(context);
                // in mode 0 the monsters move only every third turn
                int moveTurnCount = (loadMode == 0) ? 3 : 2;
                if (turnCount == moveTurnCount) {
                    for (int i = 0; i < level.spawnCount && flag == 0; i++) {
                        if (tiles[i] != null) {
                            tiles[i].updateAi(level, board.column, board.row);
                            tiles[i].walk(level);
                            tiles[i].updateCell();
                            if (tiles[i].column == board.column && tiles[i].row == board.row) {
                                board.wandering = true;
                            }
                        }
                    }
                    turnCount = 0;
                }
                changed = board.walk(level);

                if (board.wandering) {
                    finished = true;
                }

                if (board.isAtExit(level)) {
                    found = true;
                }
            } else {
                changed = true;
            }
        }
        return changed;
    }
}
