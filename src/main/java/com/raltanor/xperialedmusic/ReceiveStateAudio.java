/*
 * Drives phone LEDs in time with music: a broadcast receiver hears play-state intents from many
 * music players, looks up the album cover's dominant colour through MediaStore, and starts or
 * stops an LED loop. The loop is a Runnable that reposts itself on effectsHandler while the shared
 * playing flag is true. The branch taken, the colour palette and the cover option are all read
 * from the "userdetails" preferences. Each tick either sends illumination start or stop intents
 * through startService, or posts a notification that carries only LED settings. The fields
 * colorIndex, coverColor, delayMs and flashToggle carry state between broadcasts and ticks.
 */
package com.raltanor.xperialedmusic;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.provider.MediaStore;
import android.util.Log;

import java.util.ArrayList;

import com.raltanor.counting.ColorCounter;

public class ReceiveStateAudio extends Service {

	Boolean colorInSong;
	/**
	 * Checked by every loop tick; startEffects sets it, and stopEffects, onDestroy and a pause
	 * broadcast clear it.
	 */
	Boolean playing = false;
	int pendingState = 0;

	/**
	 * Id of the LED-only notification for the all-devices case. It differs from the foreground
	 * notification id 2, so cancel(notificationId) leaves the foreground notification in place.
	 */
	int notificationId = 5;
	NotificationManager notificationManager;

	/**
	 * startEffects replaces this array with one sized to ColorPreference.colors, holding one flag
	 * per preference key "color"+i.
	 */
	public boolean[] colorEnabled = new boolean[20];

	/**
	 * Positions in ColorPreference.colors of the enabled colours. startEffects rebuilds the list
	 * on each call and never leaves it empty.
	 */
	public ArrayList<Integer> enabledColorIndexes = new ArrayList<Integer>();

	// Colour taken from the current album cover, -1 when none is known
	int coverColor = -1;

	/**
	 * Index into enabledColorIndexes, not into the colour table; every user wraps it to 0 once it
	 * reaches the list size. Example: with enabled [1, 4, 7] and colorIndex 2, an increment gives
	 * 3, which wraps to 0 and selects colour 1.
	 */
	int colorIndex;
	/**
	 * Shared by the loops: it is the pulse size in the M, Other and All loops, and the wait until
	 * the next tick in the U loop.
	 */
	int delayMs = 0;
	/**
	 * Phase of the U loop: false means the next tick lights the LED, true means it turns the LED
	 * off.
	 */
	boolean flashToggle = false;
	// Runs the one LED loop; startEffects drops what an earlier loop left posted on it
	Handler effectsHandler = new Handler();

	/**
	 * Binding is not supported; the service runs only through startService.
	 */
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, final int startId) {

		// Fetched on each start command. stopEffects, stopLeds and pulseLeds use it in the
		// all-devices case, so a start command must come before them.
		notificationManager = (NotificationManager) getSystemService(
				Context.NOTIFICATION_SERVICE);

		// Each action is a play-state broadcast from a music player. One receiver handles them
		// all, and the extras differ from player to player.
		IntentFilter playerIntentFilter = new IntentFilter();

		playerIntentFilter.addAction("com.nullsoft.winamp.playstatechanged");
		playerIntentFilter.addAction("com.amazon.mp3.playstatechanged");
		playerIntentFilter.addAction("com.real.IMP.playstatechanged");
		playerIntentFilter.addAction("com.sonyericsson.music.playstatechanged");
		playerIntentFilter
				.addAction("com.sonyericsson.music.playbackcontrol.ACTION_TRACK_STARTED");
		playerIntentFilter.addAction("com.rdio.android.playstatechanged");
		playerIntentFilter.addAction("com.android.music.playstatechanged");
		playerIntentFilter.addAction("com.mixzing.music.playstatechanged");
		playerIntentFilter.addAction("com.nct.broadcast.PlayerNotificationReceiver");
		playerIntentFilter
				.addAction("com.sonyericsson.music.playbackcontrol.ACTION_PAUSED");
		playerIntentFilter.addAction("com.tbig.playerprotrial.playstatechanged");
		playerIntentFilter.addAction("com.tbig.playerpro.playstatechanged");
		playerIntentFilter.addAction("com.spotify.music.playbackstatechanged");
		playerIntentFilter
				.addAction("com.samsung.sec.android.MusicPlayer.playstatechanged");
		playerIntentFilter
				.addAction("com.samsung.sec.android.playstatechanged");
		playerIntentFilter.addAction("com.sec.android.app.music.playstatechanged");
		playerIntentFilter.addAction("com.htc.music.playstatechanged");
		playerIntentFilter.addAction("com.lge.music.playstatechanged");
		playerIntentFilter.addAction("com.andrew.apollo.playstatechanged");
		playerIntentFilter.addAction("com.miui.player.playstatechanged");
		playerIntentFilter.addAction("com.rhapsody.playstatechanged");
		playerIntentFilter.addAction("com.amazon.mp3.playstatechanged");
		playerIntentFilter
				.addAction("com.jrtstudio.AnotherMusicPlayer.playstatechanged");
		playerIntentFilter
				.addAction("com.musixmatch.android.lyrify.playstatechanged");
		playerIntentFilter.addAction("aj.jair.music.playstatechanged");

		registerReceiver(playStateReceiver, playerIntentFilter);

		// The "foreground" preference decides whether the service is promoted with an ongoing
		// notification that opens SettingsActivity. START_STICKY below asks the system to recreate
		// the service after it is killed.
		SharedPreferences userdetails = getSharedPreferences("userdetails", MODE_PRIVATE);
		Boolean foreground = userdetails.getBoolean("foreground", false);
		if (foreground) {
			Notification notification = new Notification(R.drawable.ic_launcher,
					"Led Music Effect Pro", System.currentTimeMillis());

			Intent notificationIntent = new Intent(this, SettingsActivity.class);
			// CLEAR_TOP together with SINGLE_TOP brings an existing SettingsActivity to the front
			// instead of stacking a new one.
			notificationIntent
					.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
							| Intent.FLAG_ACTIVITY_SINGLE_TOP);

			PendingIntent pendingIntent = PendingIntent.getActivity(this, 0,
					notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);

			notification.setLatestEventInfo(this, "Led Music Effect Pro",
					"Click to go app", pendingIntent);

			// NO_CLEAR and ONGOING_EVENT keep the notification from being swiped away while the
			// service is in the foreground.
			notification.flags |= Notification.FLAG_NO_CLEAR
					| Notification.FLAG_ONGOING_EVENT
					| Notification.FLAG_FOREGROUND_SERVICE;

			startForeground(2, notification);
		}

		int device = userdetails.getInt("Device", -1);

		// On Xperia U, each start command sends a stop to the PATTERN_2 LED and clears playing, so
		// neither a lit LED nor a running loop carries over.
		if (device == LedColors.deviceXperiaU)
			stopEffects();

		return START_STICKY;

	}
	
	
	 private BroadcastReceiver playStateReceiver = new BroadcastReceiver() {
		  @Override
		  public void onReceive(Context context, Intent intent) {
		   // Reset on every broadcast, so a cover colour from the previous track is never reused
		   // for this one.
		   coverColor = -1;
		   String action = intent.getAction();
		   System.out.println("action:" + action);
		   Bundle b = intent.getExtras();
		   // A player may send no extras at all; an empty bundle stands in for them.
		   if (b == null)
		    b = new Bundle();
		   System.out.println("bundle" + b);
		   System.out.println("bundle" + b.toString());

		   // Logs every extra with its runtime class, which shows how each player names and types
		   // its fields.
		   for (String key : b.keySet()) {
		    Object value = b.get(key);
		    Log.d("xx", String.format("%s %s (%s)", key, value,
		      value == null ? null : value.getClass().getName()));
		   }

		   // ALBUM_ID is read through toString() and then parsed, so it can arrive as any type
		   // whose text is an integer. A missing or null value, or -1, means there is no album to
		   // look up.
		   if (b.get("ALBUM_ID") != null && 
				   Integer.parseInt(intent.getExtras().get("ALBUM_ID").toString()) != -1) {
		    // Reads the album's ALBUM_ART path from MediaStore, decodes that file and takes
		    // ColorCounter's dominant colour. A null path or an undecodable file leaves coverColor
		    // at -1. An ALBUM_ID whose text is not an integer makes parseInt throw in the
		    // condition above.
		    Cursor cursor = getApplication()
		      .getContentResolver()
		      .query(ContentUris
		        .withAppendedId(
		          MediaStore.Audio.Albums.EXTERNAL_CONTENT_URI,
		          Integer.parseInt(intent.getExtras()
		            .get("ALBUM_ID").toString())),
		        new String[] { MediaStore.Audio.AlbumColumns.ALBUM_ART },
		        null, null, null);
		    if (cursor.moveToFirst()) {
		     String albumArt = cursor.getString(0);
		     if (albumArt != null) {
		      Bitmap bm = BitmapFactory.decodeFile(albumArt);
		      if (bm != null) {
		       ColorCounter colorCounter = new ColorCounter(bm);
		       coverColor = colorCounter.getDominantColor();
		      }
		     }

		    } else {
		     System.out.println("cursor:null");
		    }
		    // Closed on both branches, whether or not a row was found.
		    cursor.close();
		   }

		   // For this action the receiver returns after the cover lookup and before any start or
		   // stop.
		   if (action.equals("mp3.zing.vn.action.SONG_CHANGED"))
		    return;

		   // When there is no "playing" extra, only the Sony ACTION_PAUSED action stops the
		   // effect. Any other action, such as ACTION_TRACK_STARTED, is taken as playing. When the
		   // extra is present, its boolean value decides.
		   if (!intent.hasExtra("playing")) {
		    if (action
		      .equals("com.sonyericsson.music.playbackcontrol.ACTION_PAUSED"))	{
		     playing = false;
		     stopEffects();
		    }
		    else
		     startEffects();
		   } else if (intent.getBooleanExtra("playing", false)) {
		    startEffects();
		   } else {
		    playing = false;
		    stopEffects();
		   }

		  }

		 };

	/**
	 * Starts the loop for the stored device. colorIndex advances once per call, so each new track
	 * or resume begins on the next enabled colour. The palette is reloaded from preferences on
	 * every call, so setting changes take effect at the next start.
	 */
	public void startEffects() {
		playing = true;
		effectsHandler.removeCallbacksAndMessages(null);
		// This wrap checks the list left by the previous call. The list is rebuilt below, and each
		// later use wraps again in case it shrank.
		colorIndex++;

		if (colorIndex >= enabledColorIndexes.size()) {
			colorIndex = 0;
		}

		SharedPreferences userDetails = getSharedPreferences("userdetails", MODE_PRIVATE);
		final int device = userDetails.getInt("Device", -1);

		// Stored in the field, but pulseLeds and startPatternTwo read their own copies from
		// preferences.
		colorInSong = userDetails.getBoolean("ColorInSong", false);
		colorEnabled = new boolean[ColorPreference.colors.length];
		enabledColorIndexes.clear();

		for (int i = 0; i < ColorPreference.colors.length; i++) {
			colorEnabled[i] = userDetails.getBoolean("color" + i, false);
			if (colorEnabled[i])
				enabledColorIndexes.add(i);
		}

		if (enabledColorIndexes.size() == 0)
			enabledColorIndexes.add(LedColors.defaultColorIndex);

		// Zr/ZL loop: each tick lights the AUDIO LED and repeats every 5 s. The argument 10 does
		// not matter here, because this device is sent no pulse timing.
		if (device == LedColors.deviceXperiaZrZl) {

			if (colorIndex >= enabledColorIndexes.size()) {
				colorIndex = 0;
			}

			Runnable runnable = new Runnable() {
				@Override
				public void run() {

					// The loop ends itself on the first tick after playing turns false, or is
					// dropped when startEffects begins a new one.
					if (playing) {
						pulseLeds(10);
						effectsHandler.postDelayed(this, 5000);
					}
				}
			};
			// The first tick runs at once on the caller's thread; later ticks run from
			// effectsHandler.
			runnable.run();

		} else if (device == LedColors.deviceXperiaM
				|| device == LedColors.deviceOther
				|| device == LedColors.deviceAll) {

			Runnable runnable = new Runnable() {
				@Override
				public void run() {
					if (playing) {
						// Gives a pulse size from 2 to 11. Example: Math.random() 0.37 gives 37,
						// then /10 gives 3, then +2 gives 5, so pulseLeds uses on and off times of
						// 100 ms each.
						delayMs = ((int) (Math.random() * 100) / 10) + 2;
						pulseLeds(delayMs);
						effectsHandler.postDelayed(this, 5000);
					}
				}
			};
			runnable.run();

		} else if (device == LedColors.deviceXperiaU) {

			delayMs = 500;

			// Alternates a short flash with a random pause of 100-700 ms
			Runnable runnable = new Runnable() {
				@Override
				public void run() {
					if (playing) {
						delayMs = ((int) (Math.random() * 100) / 10) + 2;
						if (flashToggle) {
							flashToggle = false;
							// Off phase: a random int from 0 to 99, taken mod 7, gives 0 to 6;
							// adding one and multiplying by 100 gives the pause. Example: 45 % 7 =
							// 3, which becomes 4 and then 400 ms.
							delayMs = (int) (Math.random() * 100) % 7;
							delayMs++;
							delayMs *= 100;
							stopLeds();
						} else {
							delayMs = 100;	//fixed at only 100ms
							flashToggle = true;
							// On phase: lights PATTERN_2 for 100 ms, and the next tick turns it
							// off.
							startPatternTwo();
						}
						// The tick reposts with its phase's own delay instead of the fixed 5 s
						// period used by the other loops.
						effectsHandler.postDelayed(this, delayMs);
					}
				}
			};
			runnable.run();

		}

	}

	/**
	 * Clearing playing makes any tick already posted on effectsHandler end without reposting.
	 */
	@Override
	public void onDestroy() {
		System.out.println("service is destroy");
		unregisterReceiver(playStateReceiver);
		playing = false;
	}

	/**
	 * Clears playing, then turns off the LED that the device's loop uses: AUDIO for Zr/ZL,
	 * PATTERN_2 for M and U, BUTTON_RGB for Other. In the all-devices case it cancels the LED
	 * notification. Ticks already posted are not removed; each ends when it next runs.
	 */
	public void stopEffects() {

		playing = false;

		SharedPreferences userDetails = getSharedPreferences("userdetails", MODE_PRIVATE);
		int device = userDetails.getInt("Device", -1);

		if (device == LedColors.deviceXperiaZrZl) {
			Intent intent = new Intent(
					"com.sonyericsson.illumination.intent.action.STOP_LED");
			intent.putExtra(
					"com.sonyericsson.illumination.intent.extra.LED_ID",
					"com.sonyericsson.illumination.intent.extra.value.AUDIO");
			intent.putExtra(
					"com.sonyericsson.illumination.intent.extra.PACKAGE_NAME",
					"com.example.illumationxperia");
			startService(intent);
		}

		if (device == LedColors.deviceXperiaM
				|| device == LedColors.deviceXperiaU) {
			Intent intent = new Intent(
					"com.sonyericsson.illumination.intent.action.STOP_LED");
			intent.putExtra(
					"com.sonyericsson.illumination.intent.extra.LED_ID",
					"com.sonyericsson.illumination.intent.extra.value.PATTERN_2");
			intent.putExtra(
					"com.sonyericsson.illumination.intent.extra.PACKAGE_NAME",
					"com.example.illumationxperia");
			startService(intent);
		}

		if (device == LedColors.deviceOther) {
			Intent intent = new Intent(
					"com.sonyericsson.illumination.intent.action.STOP_LED");
			intent.putExtra(
					"com.sonyericsson.illumination.intent.extra.LED_ID",
					"com.sonyericsson.illumination.intent.extra.value.BUTTON_RGB");
			intent.putExtra(
					"com.sonyericsson.illumination.intent.extra.PACKAGE_NAME",
					"com.example.illumationxperia");
			startService(intent);
		}

		if (device == LedColors.deviceAll) {
			notificationManager.cancel(notificationId);
		}
	}

	/**
	 * Turns the LED off as stopEffects does but leaves playing set, so the U loop keeps running.
	 * It has no branch for the Other device.
	 */
	public void stopLeds() {

		SharedPreferences userDetails = getSharedPreferences("userdetails", MODE_PRIVATE);
		int device = userDetails.getInt("Device", -1);

		if (device == LedColors.deviceXperiaZrZl) {
			Intent intent = new Intent(
					"com.sonyericsson.illumination.intent.action.STOP_LED");
			intent.putExtra(
					"com.sonyericsson.illumination.intent.extra.LED_ID",
					"com.sonyericsson.illumination.intent.extra.value.AUDIO");
			intent.putExtra(
					"com.sonyericsson.illumination.intent.extra.PACKAGE_NAME",
					"com.example.illumationxperia");
			startService(intent);
		}

		if (device == LedColors.deviceXperiaM
				|| device == LedColors.deviceXperiaU) {
			Intent intent = new Intent(
					"com.sonyericsson.illumination.intent.action.STOP_LED");
			intent.putExtra(
					"com.sonyericsson.illumination.intent.extra.LED_ID",
					"com.sonyericsson.illumination.intent.extra.value.PATTERN_2");
			intent.putExtra(
					"com.sonyericsson.illumination.intent.extra.PACKAGE_NAME",
					"com.example.illumationxperia");
			startService(intent);
		}

		if (device == LedColors.deviceAll) {
			notificationManager.cancel(notificationId);
		}
	}

	/**
	 * Lights the PATTERN_2 LED only on Xperia U; on other devices it changes only colorIndex. With
	 * ColorInSong on, each flash moves to the next enabled colour. The cover colour replaces the
	 * palette colour when the Cover preference is on and a cover colour was found.
	 */
	public void startPatternTwo() {

		SharedPreferences userDetails = getSharedPreferences("userdetails", MODE_PRIVATE);
		int device = userDetails.getInt("Device", -1);

		Boolean colorInSong = userDetails.getBoolean("ColorInSong", false);
		Boolean cover = userDetails.getBoolean("Cover", false);

		if (colorInSong)
			colorIndex++;

		if (colorIndex >= enabledColorIndexes.size()) {
			colorIndex = 0;
		}

		if (device == LedColors.deviceXperiaU) {

			Intent intent = new Intent(
					"com.sonyericsson.illumination.intent.action.START_LED");
			intent.putExtra(
					"com.sonyericsson.illumination.intent.extra.LED_ID",
					"com.sonyericsson.illumination.intent.extra.value.PATTERN_2");
			if (coverColor != -1 && cover)
				intent.putExtra(
						"com.sonyericsson.illumination.intent.extra.LED_COLOR",
						coverColor);
			else
				intent.putExtra(
						"com.sonyericsson.illumination.intent.extra.LED_COLOR",
						ColorPreference.colors[enabledColorIndexes
								.get(colorIndex)]);
			intent.putExtra(
					"com.sonyericsson.illumination.intent.extra.PACKAGE_NAME",
					"com.example.illumationxperia");
			startService(intent);

		}
	}

	/**
	 * Called from each tick to start one LED effect for the stored device. With ColorInSong on,
	 * every call moves to the next enabled colour, so the colour changes every 5 s within a song.
	 * For M and Other, on and off times are each pulseSize*20 ms, and the pulse count is
	 * 10000/(pulseSize*20). Example: pulseSize 11 gives 220 ms and 45 pulses by integer division.
	 * pulseSize must not be 0, or that division fails.
	 */
	public void pulseLeds(int pulseSize) {

		SharedPreferences userDetails = getSharedPreferences("userdetails", MODE_PRIVATE);
		int device = userDetails.getInt("Device", -1);

		Boolean colorInSong = userDetails.getBoolean("ColorInSong", false);
		Boolean cover = userDetails.getBoolean("Cover", false);

		// Zr/ZL gets no pulse timing; the AUDIO LED is started with a colour only.
		if (device == LedColors.deviceXperiaZrZl) {
			if (colorInSong)
				colorIndex++;

			if (colorIndex >= enabledColorIndexes.size()) {
				colorIndex = 0;
			}

			Intent intent = new Intent(
					"com.sonyericsson.illumination.intent.action.START_LED");
			intent.putExtra(
					"com.sonyericsson.illumination.intent.extra.LED_ID",
					"com.sonyericsson.illumination.intent.extra.value.AUDIO");
			intent.putExtra(
					"com.sonyericsson.illumination.intent.extra.PACKAGE_NAME",
					"com.example.illumationxperia");
			if (coverColor != -1 && cover)
				intent.putExtra(
						"com.sonyericsson.illumination.intent.extra.LED_COLOR",
						coverColor);
			else
				intent.putExtra(
						"com.sonyericsson.illumination.intent.extra.LED_COLOR",
						ColorPreference.colors[enabledColorIndexes
								.get(colorIndex)]);
			startService(intent);
		}

		if (device == LedColors.deviceXperiaM) {

			if (colorInSong)
				colorIndex++;
			if (colorIndex >= enabledColorIndexes.size()) {
				colorIndex = 0;
			}

			Intent intent = new Intent(
					"com.sonyericsson.illumination.intent.action.START_LED_PULSE");
			intent.putExtra(
					"com.sonyericsson.illumination.intent.extra.LED_ID",
					"com.sonyericsson.illumination.intent.extra.value.PATTERN_2");
			intent.putExtra(
					"com.sonyericsson.illumination.intent.extra.LED_PULSE_OFF_TIME",
					pulseSize * 20);
			intent.putExtra(
					"com.sonyericsson.illumination.intent.extra.LED_PULSE_ON_TIME",
					pulseSize * 20);
			intent.putExtra(
					"com.sonyericsson.illumination.intent.extra.LED_NO_OF_PULSES",
					10000 / (pulseSize * 20));
			intent.putExtra(
					"com.sonyericsson.illumination.intent.extra.PACKAGE_NAME",
					"com.example.illumationxperia");
			if (coverColor != -1 && cover)
				intent.putExtra(
						"com.sonyericsson.illumination.intent.extra.LED_COLOR",
						coverColor);
			else
				intent.putExtra(
						"com.sonyericsson.illumination.intent.extra.LED_COLOR",
						ColorPreference.colors[enabledColorIndexes
								.get(colorIndex)]);
			startService(intent);

		} else if (device == LedColors.deviceOther) {
			if (colorInSong)
				colorIndex++;

			if (colorIndex >= enabledColorIndexes.size()) {
				colorIndex = 0;
			}

			Intent intent = new Intent(
					"com.sonyericsson.illumination.intent.action.START_LED_PULSE");
			intent.putExtra(
					"com.sonyericsson.illumination.intent.extra.LED_ID",
					"com.sonyericsson.illumination.intent.extra.value.BUTTON_RGB");
			intent.putExtra(
					"com.sonyericsson.illumination.intent.extra.LED_PULSE_OFF_TIME",
					pulseSize * 20);
			intent.putExtra(
					"com.sonyericsson.illumination.intent.extra.LED_PULSE_ON_TIME",
					pulseSize * 20);
			intent.putExtra(
					"com.sonyericsson.illumination.intent.extra.LED_NO_OF_PULSES",
					10000 / (pulseSize * 20));
			intent.putExtra(
					"com.sonyericsson.illumination.intent.extra.PACKAGE_NAME",
					"com.example.illumationxperia");
			if (coverColor != -1 && cover)
				intent.putExtra(
						"com.sonyericsson.illumination.intent.extra.LED_COLOR",
						coverColor);
			else
				intent.putExtra(
						"com.sonyericsson.illumination.intent.extra.LED_COLOR",
						ColorPreference.colors[enabledColorIndexes
								.get(colorIndex)]);
			startService(intent);

		}

		if (device == LedColors.deviceAll) {
			if (colorInSong)
				colorIndex++;

			if (colorIndex >= enabledColorIndexes.size()) {
				colorIndex = 0;
			}

			// All-devices case: reusing notificationId replaces the previous LED notification, and
			// its on and off times follow pulseSize*20 as in the other branches.
			Notification n = new Notification();

			if (coverColor != -1 && cover) {
				n.ledARGB = coverColor;
			} else {
				n.ledARGB = ColorPreference.colors[enabledColorIndexes
						.get(colorIndex)];
			}

			// FLAG_SHOW_LIGHTS is what makes the system apply ledARGB, ledOnMS and ledOffMS.
			n.flags = Notification.FLAG_SHOW_LIGHTS;
			n.ledOnMS = 20 * pulseSize;
			n.ledOffMS = 20 * pulseSize;

			notificationManager.notify(notificationId, n);
		}

	}
}
