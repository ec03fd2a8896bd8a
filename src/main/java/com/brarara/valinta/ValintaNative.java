/*
 * An Android Service that C++ code drives through static methods, which reach the running service
 * through a static instance set in the constructor; results go back to C++ through native
 * callbacks rather than return values. Requests for the cache path, opening a URL and the
 * advertising id use the service as a Context, while play, stop and position requests go to a
 * single inner playback object that streams one URL at a time under audio focus. Bound clients get
 * a Messenger whose handler ignores every message.
 */
package com.brarara.valinta;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;

import java.io.File;
import java.io.IOException;

public class ValintaNative extends Service
{
   public ValintaNative()
   {
   
      // Static methods reach the service's Context through this field, so any of them called
      // before the service is constructed throws NullPointerException.
      m_instance = this;
      
      // The player is an inner instance so it can call getSystemService on this service.
      m_player = new MusicPlayBack();
   }
   
   // Called from c++
   public static void initValinta() {
          
   }
   
   // Called from c++
   public static void getWritablePath()
   {
      File cacheDir = new File(m_instance.getCacheDir().getAbsolutePath() + "/valinta_ads_cache");
      if (!cacheDir.exists()) {
         cacheDir.mkdirs();
      }
      
      // Reports the cache directory itself, not the valinta_ads_cache subdirectory created above.
      gotWritablePath(m_instance.getCacheDir().getAbsolutePath());
   }
   
   public static native void gotWritablePath(String value);
   
   public static native void gotAdvertisementID(String value);
   /**
    * The position arrives boxed as java.lang.Long, so the native side receives an object, not a
    * primitive.
    */
   public static native void gotCurrentAudioPosition(Long msecs);
   
   // Called from c++
   public static void openUrl(String url)
   {
      Uri webpage = Uri.parse(url);

      Intent intent = new Intent(Intent.ACTION_VIEW, webpage);
      // The service context has no activity task, so Android requires this flag to start an
      // activity from it.
      intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
      m_instance.startActivity(intent);
   }
   
   // Called from c++
   public static void getID()
   {
      // Returns at once; the id reaches C++ later through gotAdvertisementID, or never if the
      // lookup fails.
      get_adid();
   }
   
   // Called from C++
   public static void play_music(String url)
   {
      m_player.play_music(url);
   }
   
   public static void stop_music()
   {
      m_player.stopPlaying();
   }

   public static void get_current_position()
   {
      // Nothing is sent back when no player exists.
      m_player.getCurrentPosition();
   }
   
   //****************************************************************************************************
   // MESSAGER CONNECTION
   //****************************************************************************************************/

   class ServiceIncomingHandler extends Handler
   {
      public void handleMessage(Message msg)
      {
      }
   }

   /**
    * The no-argument Handler binds to the Looper of the thread that constructs the service.
    */
   final Messenger mMessenger = new Messenger(new ServiceIncomingHandler());
   
   /**
    * Returns the messenger's binder to bound clients
    */
   public IBinder onBind(Intent intent)
   {
       return mMessenger.getBinder();
   }

   @Override
   public void onDestroy()
   {
       m_player.onDestroy();
       super.onDestroy();
   }

   
   //****************************************************************************************************
   // MUSIC PLAY BACK
   //****************************************************************************************************/

   public class MusicPlayBack implements Runnable
   {
      public MediaPlayer mediaPlayer;
      /**
       * Becomes false once a stream starts preparing.
       */
      public Boolean m_ready_for_next = true;
      AudioManager.OnAudioFocusChangeListener afChangeListener;
      
      /**
       * Releases the media player
       */
      public void onDestroy()
      {
         if (mediaPlayer != null)
         {
            mediaPlayer.release();
         }
      }
      
      
      /**
       * Streams music from web
       */
      public void play_music(String url)
      {
         // Tearing down first keeps at most one MediaPlayer alive and gives up the old focus
         // before requesting it again.
         stopPlaying();
         
         AudioManager am = (AudioManager)ValintaNative.this.getSystemService(Context.AUDIO_SERVICE);
         
         // Kept in a field so stopPlaying can pass the same listener to abandonAudioFocus.
         afChangeListener = new AudioManager.OnAudioFocusChangeListener() {
             public void onAudioFocusChange(int focusChange) {
                 // A transient loss only pauses and keeps the player, a permanent loss releases
                 // it, and regaining focus resumes it.
                 if (focusChange == AudioManager.AUDIOFOCUS_LOSS_TRANSIENT) {
                     // Pause playback
                     if(mediaPlayer != null)
                        mediaPlayer.pause();
                     
                 } else if (focusChange == AudioManager.AUDIOFOCUS_GAIN) {
                     // Resume playback
                     if(mediaPlayer != null)
                        mediaPlayer.start();
                 } else if (focusChange == AudioManager.AUDIOFOCUS_LOSS) {
                     // Stop playback
                     if(mediaPlayer != null)
                        stopPlaying();
                 }
             }
         };
         
         try
         {
             int result = am.requestAudioFocus(afChangeListener,
                     // Use the music stream.
                     AudioManager.STREAM_MUSIC,
                     // Request permanent focus.
                     AudioManager.AUDIOFOCUS_GAIN);
   
            // When focus is refused, no player is created and the request is silently dropped.
            if (result == AudioManager.AUDIOFOCUS_REQUEST_GRANTED)
            {
       
               mediaPlayer = new MediaPlayer();
               
               mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                   public void onPrepared(MediaPlayer player) {
                       // Playback starts here because prepareAsync returns before the stream is
                       // buffered.
                       player.start();
                   }
               });
               
               mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
               
               try
               {
                  mediaPlayer.setDataSource(url);
                  mediaPlayer.prepareAsync();
                  
                  m_ready_for_next = false;
               }
               catch (IllegalArgumentException e) { stopPlaying(); }
               catch (IOException e) { stopPlaying(); }
            }
         }
         catch(Exception e){}
      }

      public void run() 
      {
      }
      
      /**
       * Stop streaming
       */
      public void stopPlaying()
      {
         // The null check makes repeated calls harmless, and focus is abandoned only when a player
         // existed.
         if (mediaPlayer != null) 
         {
            if (mediaPlayer.isPlaying())
            {
               mediaPlayer.stop();
            }

            // Reset then release frees the native resources of the player.
            if (mediaPlayer != null)
               mediaPlayer.reset();
  
            if (mediaPlayer != null)
               mediaPlayer.release();
            
            // Clearing the field lets the focus listener and getCurrentPosition see that no player
            // is active.
            mediaPlayer = null;
            ((AudioManager)ValintaNative.this.getSystemService(Context.AUDIO_SERVICE)).abandonAudioFocus(afChangeListener);
         }
      }
      
      public void getCurrentPosition()
      {
         if (mediaPlayer != null) 
         {
            // The int milliseconds value is widened to long and then autoboxed to Long for the
            // callback.
            gotCurrentAudioPosition((long)mediaPlayer.getCurrentPosition());
         }
      }
   }
   
   
   public static ValintaNative m_instance;
   public static MusicPlayBack m_player;
   
   
   /**
    * Fetches the advertising id on a background thread and passes it to native code
    */
   public static void get_adid() 
   {
      (new Thread(new Runnable() {
          String advertisingId;
          Boolean optOutEnabled;
          // The flag is cleared after the single attempt, so the body runs once whether it
          // succeeds or fails.
          volatile boolean running = true;

          @Override
          public void run() {
              if (running) {
                  try {
                     // Runs on this new thread so the lookup does not block the caller.
                     AdvertisingIdClient.AdInfo adInfo = AdvertisingIdClient.getAdvertisingIdInfo(m_instance);
                     advertisingId = adInfo.getId();
                     optOutEnabled = adInfo.isLimitAdTrackingEnabled();
                     // An empty id is not reported; a null id makes isEmpty throw, and the catch
                     // below ends the thread without any callback.
                     if(!advertisingId.isEmpty()) {
                        gotAdvertisementID(advertisingId);
                     }

                     running = false;
                  } catch (Exception e) {
                     running = false;
                  }
              }
          }
      })).start();
   }
   
}
