/*
 * Shows the launch splash, starts and binds the VoIP service, and then opens MainActivity and
 * finishes. In an MDM build the service start waits for onAuthorized from GoodLibraryWrapper;
 * otherwise onCreate starts it at once. startService draws the splash image if needed and posts
 * LateBind, which starts the service, binds it and stores the result in mUnbind. mConn receives
 * the connection, checks the installation and calls onConnected. onConnected asks about the
 * battery-optimization whitelist if needed, then builds the MainActivity intent from the incoming
 * action.
 */
package com.lanvino.voip.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.PowerManager;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.lanvino.common.controller.settings.ESetting;
import com.lanvino.common.customelements.internal.RemoteBitmapUtils;
import com.lanvino.common.mdm.MdmUtils;
import com.lanvino.common.mdm.gd.GoodLibraryWrapper;
import com.lanvino.common.mdm.gd.wrapper_interfaces.IGoodStateListenerWrapper;
import com.lanvino.common.util.BriaService;
import com.lanvino.common.util.LocalString;
import com.lanvino.common.util.Log;
import com.lanvino.common.util.Utils;
import com.lanvino.common.util.UtilsController;
import com.lanvino.voip.controller.service.BriaVoipService;
import com.lanvino.voip.uicontroller.IUIController;
import com.solmetro.gd.R;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Map;

/**
 * Implementing IGoodStateListenerWrapper lets the MDM library deliver its authorization, lock,
 * policy and wipe callbacks to this activity.
 */
public class SplashScreenActivity extends Activity implements IGoodStateListenerWrapper
{
    private static final String TAG = SplashScreenActivity.class.getSimpleName();
    /**
     * Set from the service binder in onServiceConnected and cleared in onServiceDisconnected, so
     * it is null whenever no connection is live.
     */
    private IUIController mUIController;    
    private LateBind mLateBind;
    /**
     * Decides whether onDestroy calls unbindService. LateBind sets it from the bindService result
     * and onConnected sets it to true.
     */
    private boolean mUnbind;
    /**
     * Guards onAuthorized so the logging setup, remote-download setup and startService run only
     * once per activity instance.
     */
    private boolean mAlreadyAuthorized;
    /**
     * onDestroy sets this to null after unbinding, so it must not be used once the activity is
     * destroyed.
     */
    private ServiceConnection mConn = new ServiceConnection()
        {
          @Override
          public void onServiceConnected( ComponentName comp, IBinder binder )
          {
            Log.d( TAG, "onServiceConnected()" );
            // Continues only when the service singleton exists and reports a valid installation.
            // In every other case a blocking error dialog ends the process.
            if( BriaVoipService.Instance() != null && BriaVoipService.Instance().isValidInstallation()  )
            {
                // The cast requires the bound service to return a BriaService.ServiceBinder; any
                // other binder type would throw ClassCastException here.
                BriaService briaService = ( (BriaService.ServiceBinder)binder ).getService();
                mUIController = briaService.getUiController();
    
                if( mUIController != null )
                {
                    // Registers this splash, with the launching intent's action, as the started
                    // activity before handing off to MainActivity.
                    mUIController.setStartedActivity( IUIController.EBriaActivity.SPLASH, getIntent().getAction() );
                }
                onConnected();
            }
            else
            {
                String title = LocalString.getStr( R.string.tInstallationError );
                String error = LocalString.getExtStr( R.string.msgInstallationOrUpgradeNotSuccessful );
                new AlertDialog.Builder( SplashScreenActivity.this )
                    .setTitle( title )
                    .setMessage( error )
                    .setCancelable( false )
                    .setNeutralButton( android.R.string.ok, new DialogInterface.OnClickListener()
                        {
                            @Override
                            public void onClick( DialogInterface dialog, int which )
                            {
                                Log.i( TAG, "Terminating the application" );
                                SplashScreenActivity.this.finish();
                                if( BriaVoipService.Instance() != null )
                                {
                                    BriaVoipService.Instance().stopSelf();
                                }
                                // finish() and stopSelf() run first, then System.exit(1) ends the
                                // process with a non-zero status.
                                System.exit( 1 );
                            }
                        } )                         
                    .setIcon( R.drawable.icon )
                    .show();
            }
          }
          @Override
          public void onServiceDisconnected( ComponentName comp )
          {
            // Only the controller is dropped. mUnbind keeps its value, so onDestroy still unbinds
            // the connection.
            mUIController = null;
          }
    };
    
    /**
     * Created with the activity, on the thread that constructs it, so the LateBind runnables
     * posted here run on that thread.
     */
    Handler mHandler = new Handler();


    @Override
    protected void onCreate( Bundle savedInstanceState )
    {
        android.util.Log.d( TAG, "onCreate(), this=" + this );
        
        // UtilsController and LocalString get this activity as context before anything else,
        // because later code here reads strings and resources through them.
        UtilsController.init( this, false );
        LocalString.setContext( this );
        super.onCreate( savedInstanceState );
        // The no-title feature has to be requested before a content view is set; startService sets
        // the content view later.
        requestWindowFeature( Window.FEATURE_NO_TITLE );
        getWindow().setFlags( WindowManager.LayoutParams.FLAG_FULLSCREEN, 
                          WindowManager.LayoutParams.FLAG_FULLSCREEN );
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        
        /***
         * Check if this app is build for good dynamics
         */
        if( Utils.isGoodDynamicsBuild() )
        {
            /**
             * Apply branding for good activation dialogs
             */
            MdmUtils.applyGoodBranding( this , Utils.getResources().getDrawable( R.drawable.brand_logo ));
            // Reset so that the first onAuthorized call goes on to start the service.
            mAlreadyAuthorized = false;
            // In this branch the service is not started here; onAuthorized calls startService once
            // the library reports authorization.
            GoodLibraryWrapper.startGdFragment( this );
            
        }
        else
        {
            /**
             * Initialize the required data for remote bitmap download
             */
            initializeRemoteDownloadUtils();
            
            /**
             * Add the log destination
             */
            Log.addDestination( Log.LOGCAT );
            
            /**
             * Start Service.
             */
            startService();
        }

    }

    
    /**
     * Initialize the required data for to use Remote Bitmap Download
     */
    private void initializeRemoteDownloadUtils()
    {
        // The application context is stored instead of the activity, so the bitmap utilities do
        // not hold on to this screen.
        RemoteBitmapUtils.setContext(getApplicationContext());
        RemoteBitmapUtils.allowDownload();
    }
    
    /**
     * Picks the bind delay from whether the service singleton exists. With no service, it shows
     * the splash image and waits 1000 ms. With a running service, it sets no content view,
     * re-registers the splash with the existing UI controller, and waits 5 ms.
     */
    private void startService() 
    {
        /**************** Start Service ****************/
        String intentSource = getIntent().getStringExtra( "EXTRA_INTENT_SOURCE" );
        Log.d( TAG, "startService(), intent=" + getIntent() + " intentSource=" + intentSource );
        int lateBindDelay = 1000;
        mLateBind = new LateBind( this );
        // Cleared here and set once the bind is made, so onDestroy unbinds a bind that is still
        // waiting for its connection too.
        mUnbind = false;
        
        if( BriaVoipService.Instance() == null )
        {
            FrameLayout rootLayout = new FrameLayout( this );        
            rootLayout.setLayoutParams( new ViewGroup.LayoutParams( ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT ) ); 
            
            ImageView imageView = new ImageView(this);

            // Loads the splash background from the runtime-branding setting into the view, passing
            // R.drawable.splash as the bundled image.
            RemoteBitmapUtils.insertRuntimeBranded(imageView, ESetting.RuntimeBrandingSplashBackground, R.drawable.splash);
            
            imageView.setAdjustViewBounds( false );
            // FIT_XY stretches the image to fill the whole frame, ignoring its aspect ratio.
            imageView.setScaleType( ImageView.ScaleType.FIT_XY );
            rootLayout.addView( imageView );
            this.setContentView( rootLayout );
        }
        else
        {
            //Service is already running
            BriaVoipService.Instance().getUiController().setStartedActivity( IUIController.EBriaActivity.SPLASH, getIntent().getAction() );                
            // The service is already up, so LateBind runs almost at once instead of after the
            // one-second splash.
            lateBindDelay = 5;
        }
        // LateBind runs on this handler after the delay. onDestroy removes it, so a bind is never
        // made after the activity is gone.
        mHandler.postDelayed( mLateBind, lateBindDelay );   
    }
    
    
    @Override
    protected void onDestroy()
    {
        Log.d( TAG, "onDestroy(), this=" + this );
        // Drops a LateBind that has not run yet, so no service is started or bound for a destroyed
        // activity.
        if( mHandler != null ) mHandler.removeCallbacks( mLateBind );
        // Unbinds only when a bind was made, because unbindService throws IllegalArgumentException
        // for a connection that was never bound.
        if( mConn != null && mUnbind ) SplashScreenActivity.this.unbindService( mConn );
        mConn = null;
        super.onDestroy();
    }
    
    /**
     * Deferred work that starts and binds the service; mContext is this activity.
     */
    class LateBind implements Runnable 
    {
        private Context mContext;
            
        LateBind(Context context) 
        { 
            mContext = context;
        }
        
        @Override
        public void run() 
        {
            Intent intent = new Intent( mContext, BriaVoipService.class );
            // Marks the service intent with this class's tag and the runnable's identity for
            // logging on the service side.
            intent.putExtra("EXTRA_INTENT_SOURCE", TAG + " intSrcThis=" + this);
            
            // The service is started explicitly only when no instance exists. This makes it a
            // started service that is not tied to this binding alone.
            if( BriaVoipService.Instance() == null )
            {
                startService(intent);
            }
            // BIND_AUTO_CREATE creates the service if needed. A false return means no connection
            // callback will come, and onDestroy then skips unbinding.
            mUnbind = bindService( intent, mConn, BIND_AUTO_CREATE );
            if( !mUnbind )
            {
                Log.e( TAG, "Unable to bind to service BriaVoipService" );
            }
        }
    }
    
    /**
     * Entry point once the service is connected and valid. Every path ends in
     * continueToMainActivity, which starts MainActivity and finishes this splash.
     */
    private void onConnected()
    {
        Log.d( TAG, "onConnected()" );
        Log.i( TAG, "intent==" + getIntent() );
        mUnbind = true;
        
        // Skips the prompt when the app is on the whitelist, and also when the whitelist check
        // itself failed.
        if(checkDozeModeWhitelist()){
            continueToMainActivity(null, "");
        } else {
            android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(this);
            builder.setTitle(R.string.tDozeModePromptTitle);
            builder.setMessage(LocalString.getBrandedString(getString(R.string.tDozeModePromptDescription)));
            // The dialog cannot be dismissed, so one of its three buttons must be chosen before
            // MainActivity opens.
            builder.setCancelable(false);
            builder.setIcon(R.drawable.icon);

            builder.setPositiveButton(R.string.tDozeModePromptWhitelist, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Passes the battery-optimization settings action as a string extra under
                    // DOZE_MODE_SETTINGS for MainActivity to act on.
                    continueToMainActivity("DOZE_MODE_SETTINGS", "android.settings.IGNORE_BATTERY_OPTIMIZATION_SETTINGS");
                    Log.i(TAG, "Opening Doze settings after MainActivity starts");
                }
            });
            builder.setNegativeButton(R.string.tDozeModePromptExit, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // The Boolean overload sends DOZE_MODE_EXIT as a boolean extra set to true.
                    continueToMainActivity("DOZE_MODE_EXIT", Boolean.TRUE);
                    Log.i(TAG, "Doze whitelist declined, exiting app after MainActivity starts");
                }
            });
            builder.setNeutralButton(R.string.tDozeModePromptIgnore, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // A null extra name means propagateIntentToMainActivity adds no pre-extra.
                    continueToMainActivity(null, "");
                    Log.i(TAG, "Doze whitelist ignored, starting MainActivity");
                }
            });

            android.support.v7.app.AlertDialog alert = builder.create();
            alert.show();
        }
    }

    /**
     * Overloaded on the value type so each button passes a String or a Boolean. Both overloads
     * start MainActivity, then finish this activity.
     */
    private void continueToMainActivity(String extra, String value){
        propagateIntentToMainActivity(extra, value);
        finish();
    }

    private void continueToMainActivity(String extra, Boolean value){
        propagateIntentToMainActivity(extra, value);
        finish();
    }

    /**
     * Looks up PowerManager.isIgnoringBatteryOptimizations by reflection and calls it for this
     * package. The result starts as true and changes only when the call returns a Boolean.
     * Example: if the method is not found, NoSuchMethodException is logged and true is returned,
     * so no prompt is shown.
     */
    private boolean checkDozeModeWhitelist(){
        PowerManager pm = (PowerManager)getSystemService(Activity.POWER_SERVICE);
        boolean isWhitelisted = true;
        try {
            Method m = pm.getClass().getMethod("isIgnoringBatteryOptimizations", String.class);
            m.setAccessible(true);
            Object retVal = m.invoke(pm, Utils.getPackageName());
            if(retVal instanceof Boolean){
                isWhitelisted = (Boolean)retVal;
            }
            Log.i(TAG, "Application is "+(isWhitelisted ? "" : "not ")+"on battery optimization whitelist.");
        } catch (NoSuchMethodException nsme) {
            Log.e(TAG, "Cannot find method isIgnoringBatteryOptimizations", nsme);
        } catch (InvocationTargetException ite) {
            Log.e(TAG, "Cannot invoke method isIgnoringBatteryOptimizations", ite);
        } catch (IllegalAccessException iae) {
            Log.e(TAG, "Cannot access method isIgnoringBatteryOptimizations", iae);
        }
        return isWhitelisted;
    }
    
    /**
     * Starts MainActivity with an intent that depends on how the splash was launched. The default
     * intent carries the source extra, NEW_TASK, REORDER_TO_FRONT and the optional pre-extra.
     */
    private void propagateIntentToMainActivity(String preExtra, Object preValue){
        String action = getIntent().getAction();
        Intent mainIntent = new Intent( SplashScreenActivity.this, MainActivity.class );
        mainIntent.putExtra( "EXTRA_INTENT_SOURCE", TAG + "#1 intSrcThis=" + this );
        mainIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mainIntent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);

        // A pre-extra is added only when both name and value are non-null. Only String and Boolean
        // values are stored; e.g. ("DOZE_MODE_EXIT", TRUE) becomes a boolean extra, and other
        // types are dropped.
        if(preExtra != null && preValue != null){
            if(preValue instanceof String) {
                mainIntent.putExtra(preExtra, (String) preValue);
            } else if(preValue instanceof Boolean) {
                mainIntent.putExtra(preExtra, (Boolean) preValue);
            }
        }

        if( Intent.ACTION_CALL.equals( action ) )
        {
            Log.i( TAG, "SplashScreenAct started with Intent." + action );
            // For CALL, the whole incoming intent is copied and redirected to MainActivity,
            // keeping its data and extras and adding splash=true. The intent built above, with its
            // flags and pre-extra, is replaced.
            mainIntent = new Intent( getIntent() );
            mainIntent.setClass( SplashScreenActivity.this, MainActivity.class );
            mainIntent.putExtra( "splash", true );
            mainIntent.putExtra( "EXTRA_INTENT_SOURCE", TAG + "#2 intSrcThis=" + this );
        }
        else if( "android.intent.action.CALL_PRIVILEGED".equals( action ) )
        {
            Log.i( TAG, "SplashScreenAct started with Intent." + action );
            // CALL_PRIVILEGED launches take the same copy-and-redirect path as CALL.
            mainIntent = new Intent( getIntent() );
            mainIntent.setClass( SplashScreenActivity.this, MainActivity.class );
            mainIntent.putExtra( "splash", true );
            mainIntent.putExtra( "EXTRA_INTENT_SOURCE", TAG + "#2 intSrcThis=" + this );
        }
        else if( Intent.ACTION_DIAL.equals( action ) )
        {
            Log.i( TAG, "SplashScreenAct started with Intent." + action );
            // DIAL launches likewise copy the incoming intent with splash=true.
            mainIntent = new Intent( getIntent() );
            mainIntent.setClass( SplashScreenActivity.this, MainActivity.class );
            mainIntent.putExtra( "splash", true );
            mainIntent.putExtra( "EXTRA_INTENT_SOURCE", TAG + "#2 intSrcThis=" + this );
        }
        else if( Intent.ACTION_VIEW.equals( action ) )
        {
            Log.i( TAG, "SplashScreenAct started with Intent." + action );
            // VIEW launches likewise copy the incoming intent with splash=true.
            mainIntent = new Intent( getIntent() );
            mainIntent.setClass( SplashScreenActivity.this, MainActivity.class );
            mainIntent.putExtra( "splash", true );
            mainIntent.putExtra( "EXTRA_INTENT_SOURCE", TAG + "#2 intSrcThis=" + this );
        }
        else if(   "ACTION_WIDGET_SMP_PHONE".equals( action ) 
                || "ACTION_WIDGET_SMP_CONTACTS".equals( action )
                || "ACTION_WIDGET_SMP_CALL_LOG".equals( action )
                || "ACTION_WIDGET_SMP_IM".equals( action )
                || "ACTION_WIDGET_SMP_SETTINGS".equals( action ) )
        {
            // Widget actions keep the intent built above and only carry over the action string.
            mainIntent.setAction(action);
        }
        
        // For any other action, including none, MainActivity starts with the default intent and no
        // action set.
        startActivity( mainIntent );        
    }    

    /**
     * Notify the application that this activity was authorized.
     */
    @Override
    public void onAuthorized()
    {
        // The flag is set before the work, so a repeated callback does nothing.
        if ( ! mAlreadyAuthorized )
        {
            mAlreadyAuthorized = true;
            
            /**
             * Add the log destination
             */
            Log.addDestination( Log.LOGCAT );
            
            /**
             * Initialize required support for remote download
             */
            initializeRemoteDownloadUtils();
            
            // Does the same logging and remote-download setup as the non-MDM branch of onCreate,
            // now that authorization has arrived, then starts the service.
            Log.d( TAG, "GD: SplashScreenActivity.onAuthorized() called. Starting service." );
            /**
             * Start Service.
             */
            startService();
        }
    }
    
    @Override
    public void onLocked()
    {
        Log.d( TAG, "GD: SplashScreenActivity.onLocked() called." );
    }
    
    @Override
    public void onUpdateConfig( Map<String, Object> map )
    {
        Log.d( TAG, "GD: SplashScreenActivity.onUpdateConfig() called. Parameter: " + map );
    }
    
    @Override
    public void onUpdatePolicy( Map<String, Object> map )
    {
        Log.d( TAG, "GD: SplashScreenActivity.onLocked() called. Parameter: " + map );
    }
    
    @Override
    public void onUpdateServices()
    {
        Log.d( TAG, "GD: SplashScreenActivity.onLocked() called." );
    }
    
    @Override
    public void onUpdateDataPlan()
    {

    }
    
    @Override
    public void onUpdateEntitlements()
    {

    }
    
    @Override
    public void onWiped()
    {
        Log.d( TAG, "GD: SplashScreenActivity.onLocked() called." );
        MdmUtils.wipeAllData( );
        Log.d( TAG, "GD: SplashScreenActivity.onLocked() called." );
    }
}
