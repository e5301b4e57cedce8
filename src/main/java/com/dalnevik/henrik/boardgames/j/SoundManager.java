/*
 * Loads a fixed set of raw sound resources into one SoundPool and plays them by short string keys.
 * loadSounds must run first: it builds the pool and stores the sample id returned for each
 * resource in the int fields, and playSound and release throw while the pool is unset. playSound
 * maps a sound key to a sample, a volume and a priority. For the move key it hands off to
 * getMoveSoundId, which picks a per-game sample from the game id. Unknown sound keys are ignored.
 */
package com.dalnevik.henrik.boardgames.j;

import android.content.Context;
import android.media.SoundPool;
import android.os.Build;

import com.dalnevik.henrik.fourinarow.R;

import kotlin.jvm.internal.Intrinsics;

public final class SoundManager {
    /**
     * Sample ids returned by SoundPool.load; they stay 0 until loadSounds runs.
     */
    private int tictactoeMoveSound;
    private int reversiMoveSound;
    private int chessMoveSound;
    private int checkersMoveSound;
    private int defaultMoveSound;

    private int gameStartSound;
    private int loseSound;
    private int winSound;
    private int correctSound;
    private int incorrectSound;
    private int kingSound;
    private int chatSound;
    private int clockSound;
    /**
     * Each loadSounds call replaces this with a new pool, and the stored sample ids belong to the
     * pool that returned them.
     */
    public SoundPool soundPool;

    private int getMoveSoundId(String gameId) {
        // Reversi and Memory share one sample, and any other id gets defaultMoveSound. Example:
        // Chess returns chessMoveSound, while an unlisted id such as Go returns defaultMoveSound.
        switch (gameId) {
            case "Tictactoe":
                return this.tictactoeMoveSound;
            case "Reversi":
            case "Memory":
                return this.reversiMoveSound;
            case "Chess":
                return this.chessMoveSound;
            case "Checkers":
                return this.checkersMoveSound;
            default:
                return this.defaultMoveSound;
        }
    }

    private void playMoveSound(String gameId) {
        SoundPool soundPool = this.soundPool;
        if(soundPool == null) {
            Intrinsics.throwUninitializedPropertyAccessException("soundPool");
        }
        // Moves play at half volume on both channels, priority 0, with no loop (0) and normal rate
        // (1.0).
        soundPool.play(this.getMoveSoundId(gameId), 0.5F, 0.5F, 0, 0, 1.0F);
    }

    /**
     * Frees the pool's resources; the field still holds the released pool, so loadSounds must run
     * again before any sound is played.
     */
    public final void release() {
        SoundPool soundPool = this.soundPool;
        if(soundPool == null) {
            Intrinsics.throwUninitializedPropertyAccessException("soundPool");
        }
        soundPool.release();
    }

    public final void loadSounds(Context context) {
        Intrinsics.checkNotNullParameter(context, "context");

        // API 21 and above use the builder, and older versions use the constructor. Both allow a
        // single stream, so when sounds overlap, their priority decides which one keeps it.
        this.soundPool = Build.VERSION.SDK_INT >= 21 ? new SoundPool.Builder().setMaxStreams(1).build() : new SoundPool(1, 3, 0);

        SoundPool soundPool = this.soundPool;
        if(soundPool == null) {
            Intrinsics.throwUninitializedPropertyAccessException("soundPool");
        }

        // SoundPool loads in the background and no load listener is set here, so a playSound call
        // made right after loadSounds may find a sample not yet ready.
        this.winSound = soundPool.load(context, R.raw.sound_win, 2);

        SoundPool soundPool2 = this.soundPool;
        if(soundPool2 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("soundPool");
        }

        this.loseSound = soundPool2.load(context, R.raw.sound_lose, 2);

        SoundPool soundPool3 = this.soundPool;
        if(soundPool3 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("soundPool");
        }

        this.kingSound = soundPool3.load(context, R.raw.sound_king, 1);

        SoundPool soundPool4 = this.soundPool;
        if(soundPool4 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("soundPool");
        }

        this.chatSound = soundPool4.load(context, R.raw.sound_chat, 1);

        SoundPool soundPool5 = this.soundPool;
        if(soundPool5 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("soundPool");
        }

        this.gameStartSound = soundPool5.load(context, R.raw.sound_game_start, 1);

        SoundPool soundPool6 = this.soundPool;
        if(soundPool6 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("soundPool");
        }

        this.correctSound = soundPool6.load(context, R.raw.sound_correct, 1);

        SoundPool soundPool7 = this.soundPool;
        if(soundPool7 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("soundPool");
        }

        this.incorrectSound = soundPool7.load(context, R.raw.sound_incorrect, 1);

        SoundPool soundPool8 = this.soundPool;
        if(soundPool8 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("soundPool");
        }

        this.clockSound = soundPool8.load(context, R.raw.sound_clock, 2);

        SoundPool soundPool9 = this.soundPool;
        if(soundPool9 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("soundPool");
        }

        this.chessMoveSound = soundPool9.load(context, R.raw.chess_move, 1);

        SoundPool soundPool10 = this.soundPool;
        if(soundPool10 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("soundPool");
        }

        this.checkersMoveSound = soundPool10.load(context, R.raw.move_checkers, 1);

        SoundPool soundPool11 = this.soundPool;
        if(soundPool11 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("soundPool");
        }

        this.tictactoeMoveSound = soundPool11.load(context, R.raw.move_tictactoe, 1);

        SoundPool soundPool12 = this.soundPool;
        if(soundPool12 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("soundPool");
        }

        this.reversiMoveSound = soundPool12.load(context, R.raw.move_reversi, 1);

        SoundPool soundPool13 = this.soundPool;
        if(soundPool13 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("soundPool");
        }
        // Loads the same resource as reversiMoveSound under its own sample id, so unmatched game
        // ids get the Reversi move sound.
        this.defaultMoveSound = soundPool13.load(context, R.raw.move_reversi, 1);
    }

    public final void playSound(String soundId, String gameId) {
        // Both keys must be non-null, although gameId matters only for move.
        Intrinsics.checkNotNullParameter(soundId, "soundId");
        Intrinsics.checkNotNullParameter(gameId, "gameId");
        SoundPool soundPool;
        int sound;
        float leftVolume;
        float rightVolume;
        int priority;
        // Each case picks a sample, volume and priority, then breaks to the single play call after
        // the switch. Example: win plays winSound at 0.8 volume with priority 1, and an
        // unrecognised key returns without any sound.
        switch (soundId) {
            case "start":
                soundPool = this.soundPool;
                if(soundPool == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("soundPool");
                }

                sound = this.gameStartSound;
                leftVolume = 0.5F;
                rightVolume = 0.5F;
                priority = 0;
                break;
            // Returns at once because playMoveSound makes its own play call with the game's
            // sample.
            case "move":
                this.playMoveSound(gameId);
                return;
            case "correct":
                soundPool = this.soundPool;
                if(soundPool == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("soundPool");
                }

                sound = this.correctSound;
                leftVolume = 1.0F;
                rightVolume = 1.0F;
                priority = 0;
                break;
            case "lose":
                soundPool = this.soundPool;
                if(soundPool == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("soundPool");
                }

                sound = this.loseSound;
                leftVolume = 0.8F;
                rightVolume = 0.8F;
                // Win and lose use priority 1, above every other sound here, so they are favoured
                // when they overlap another sound in the single stream.
                priority = 1;
                break;
            case "win":
                soundPool = this.soundPool;
                if(soundPool == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("soundPool");
                }

                sound = this.winSound;
                leftVolume = 0.8F;
                rightVolume = 0.8F;
                priority = 1;
                break;
            case "king":
                soundPool = this.soundPool;
                if(soundPool == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("soundPool");
                }

                sound = this.kingSound;
                leftVolume = 0.8F;
                rightVolume = 0.8F;
                priority = 0;
                break;
            case "incorrect":
                soundPool = this.soundPool;
                if(soundPool == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("soundPool");
                }

                sound = this.incorrectSound;
                leftVolume = 1.0F;
                rightVolume = 1.0F;
                priority = 0;
                break;
            case "chat":
                soundPool = this.soundPool;
                if(soundPool == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("soundPool");
                }

                sound = this.chatSound;
                leftVolume = 1.0F;
                rightVolume = 1.0F;
                priority = 0;
                break;
            case "clock":
                soundPool = this.soundPool;
                if(soundPool == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("soundPool");
                }

                sound = this.clockSound;
                leftVolume = 1.0F;
                rightVolume = 1.0F;
                priority = 0;
                break;
            default:
                return;
        }
        // Loop 0 and rate 1.0 play each sound once at normal speed.
        soundPool.play(sound, leftVolume, rightVolume, priority, 0, 1.0F);
    }
}
