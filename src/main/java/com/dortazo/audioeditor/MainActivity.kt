/*
 * Hosts the app's single fragment container and, at each launch, runs billing, reminder alarms and
 * a rate prompt. onCreate builds the IabHelper, reads the stored PAY string into pay, schedules
 * alarms through setNotify and setupValueNoti, inflates the layout and shows MainFragment on a
 * fresh start. The stored PAY value is the main shared state: null or "NO_PAYMENT" keeps
 * ServiceAds running and opens IntroActivity from onResume, while any other value stops that
 * service and cancels alarm request codes 0 and 1. The checkReminder preference toggles between
 * resumes, so IntroActivity is not reopened on the resume that follows its own return.
 */
package com.dortazo.audioeditor

import android.annotation.SuppressLint
import android.app.ActivityManager
import android.app.AlarmManager
import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.databinding.DataBindingUtil
import android.media.RingtoneManager
import android.os.Build
import android.os.Bundle
import android.support.v4.app.ActivityCompat
import android.support.v4.app.Fragment
import android.support.v4.app.NotificationCompat
import android.support.v7.app.AppCompatActivity
import android.telephony.TelephonyManager
import android.view.WindowManager
import com.dortazo.audioeditor.ads.FbConfigs
import com.dortazo.audioeditor.ads.receiver.AlarmRelaxReceiver
import com.dortazo.audioeditor.ads.screen.IntroActivity
import com.dortazo.audioeditor.ads.service.ServiceAds
import com.dortazo.audioeditor.ads.util.ConstantsAds
import com.dortazo.audioeditor.ads.util.IabHelper
import com.dortazo.audioeditor.ads.util.IabResult
import com.dortazo.audioeditor.ads.util.Inventory
import com.dortazo.audioeditor.ads.util.MyPreferenceHelper
import com.dortazo.audioeditor.databinding.ActivityMainBinding
import com.dortazo.audioeditor.interfaces.OnFragmentInteractListener
import com.dortazo.audioeditor.ui.dialogs.DialogRate
import com.dortazo.audioeditor.ui.mains.MainFragment
import java.lang.reflect.InvocationTargetException
import java.util.Calendar

/**
 * Fragment requests from hosted fragments arrive through OnFragmentInteractListener and are routed
 * to openFragment, which swaps them into the binding's container.
 */
class MainActivity : AppCompatActivity(), OnFragmentInteractListener {
    private lateinit var bindding: ActivityMainBinding
    private val mainFragment = MainFragment.newInstance()
    internal var countryRate: String = ""
    /**
     * At construction countryRate is still empty, so splitting gives [""] and dropLastWhile trims
     * it to an empty array; onCreate recomputes this from remote config.
     */
    internal var countryCheck = countryRate.split(",".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
    /**
     * In-memory copy of the persisted "count" launch counter, incremented once per onCreate.
     */
    internal var count = 0
    /**
     * Payment state read in onCreate; null and "NO_PAYMENT" are both treated as unpaid by
     * setNotify and onResume.
     */
    internal var pay: String? = null
    /**
     * Created in onCreate; onActivityResult returns early while it is still null.
     */
    private var mBillingHelper: IabHelper? = null
    override fun onBackToHome() {
        // Pops only when a fragment is attached; the first MainFragment is committed without a
        // back-stack entry, so popping never removes it.
        if (supportFragmentManager.fragments.size > 0) {
            supportFragmentManager.popBackStack()
        }
    }

    /**
     * Always records a back-stack entry, so Back returns to the previous fragment via onBackToHome
     * or the system.
     */
    override fun onOpenFragment(fragment: Fragment) {
        openFragment(fragment, true)
    }

    /**
     * color is a color resource id; on versions below Lollipop only the window flags change and
     * the bar keeps its default color.
     */
    private fun setStatusbarColor(color: Int) {
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.statusBarColor = ActivityCompat.getColor(this, color)
        }
    }

    /**
     * The fragment's simple class name serves as both tag and back-stack name, so opening a class
     * again first removes the tagged earlier instance, leaving at most one per class.
     */
    private fun openFragment(fragment: Fragment, addToBackStack: Boolean) {
        val name = fragment.javaClass.simpleName
        val prevFragment = supportFragmentManager.findFragmentByTag(name)
        if (prevFragment != null) {
            supportFragmentManager.beginTransaction().remove(prevFragment).commitAllowingStateLoss()
        }
        val ft = supportFragmentManager.beginTransaction().replace(bindding.container.id, fragment, name)
        if (addToBackStack) {
            ft.addToBackStack(name)
        }
        // Once the state is saved, commit() would throw and leave ft marked committed, so that case
        // commits allowing state loss from the start.
        try {
            if (supportFragmentManager.isStateSaved) ft.commitAllowingStateLoss() else ft.commit()
        } catch (e: IllegalStateException) {
            // A failed commit is only logged; the fragment is then not shown.
            e.printStackTrace()
        }
    }


    /**
     * Every destroy clears notifiFirst, so the next onCreate posts the welcome notification again,
     * and stores "Sub" under mainSub.
     */
    override fun onDestroy() {
        super.onDestroy()
        MyPreferenceHelper.putBooleanValue(MyPreferenceHelper.notifiFirst, false, this)
        MyPreferenceHelper.setString(this, MyPreferenceHelper.mainSub, "Sub")

    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (mBillingHelper == null) return
        // handleActivityResult consumes results of the billing purchase flow; only results it does
        // not consume reach the request code 1111 branch.
        if (!mBillingHelper!!.handleActivityResult(requestCode, resultCode, data)) {
            super.onActivityResult(requestCode, resultCode, data)
            when (requestCode) {
                1111 -> {
                    try {
                        // Re-runs billing setup; a failed setup stores NO_PAYMENT, a successful
                        // one queries owned purchases asynchronously.
                        mBillingHelper!!.startSetup { result ->
                            if (!result.isSuccess) {
                                MyPreferenceHelper.setString(applicationContext, MyPreferenceHelper.PAY, ConstantsAds.NO_PAYMENT)
                            } else {
                                try {
                                    mBillingHelper!!.queryInventoryAsync(object : IabHelper.QueryInventoryFinishedListener {
                                        override fun onQueryInventoryFinished(result: IabResult, inv: Inventory) {
                                            // check is true when neither the "key_trial" nor the
                                            // "key_year" product named in remote config is owned;
                                            // PAY is then left as it was, while owning either one
                                            // stores "PAY".
                                            val check = !inv.hasPurchase(FbConfigs.getInstance().config.getString("key_trial")) && !inv.hasPurchase(FbConfigs.getInstance().config.getString("key_year"))
                                            if (check) {
                                                return
                                            }
                                            MyPreferenceHelper.setString(applicationContext, MyPreferenceHelper.PAY, "PAY")
                                        }
                                    })
                                } catch (e: IabHelper.IabAsyncInProgressException) {
                                    e.printStackTrace()
                                }

                            }
                        }
                        // Called right after startSetup returns, independent of when its callback
                        // runs, and again in the catch path.
                        mBillingHelper!!.flagEndAsync()
                    } catch (e: IllegalStateException) {
                        e.printStackTrace()
                        mBillingHelper!!.flagEndAsync()
                    }

                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // setNotify runs before setContentView, so alarms and the welcome notification do not
        // depend on the layout.
        setStatusbarColor(R.color.colorStatusbar)
        mBillingHelper = IabHelper(this@MainActivity, ConstantsAds.base64EncodedPublicKey)
        ConstantsAds.initSubscription(this, mBillingHelper!!)

        pay = MyPreferenceHelper.getString(MyPreferenceHelper.PAY, this)
        setNotify(pay)
        bindding = DataBindingUtil.setContentView(this, R.layout.activity_main)
        // On recreation the FragmentManager restores its fragments, so MainFragment is added only
        // on first creation.
        if (savedInstanceState == null) {
            openFragment(mainFragment, false)
        }

        countryRate = FbConfigs.getInstance().config.getString("countryRate")
        countryCheck = countryRate.split(",".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
        count = MyPreferenceHelper.getIntValue("count", this)
        // The counter is incremented and saved on every creation, so the rate check runs only on
        // the first three: stored 2 becomes 3 and is checked, stored 3 becomes 4 and is skipped.
        count++
        MyPreferenceHelper.putIntValue("count", count, this)
        if (MyPreferenceHelper.getIntValue("count", this) <= 3)
            for (str in countryCheck) {

                // The device code is always two lowercase letters, so config entries match only
                // when written the same way without spaces; each matching entry shows its own
                // dialog.
                if (getDeviceCountryCode(this) == str) {
                    DialogRate(this).show()
                }
            }

    }

    /**
     * Tries the SIM country, then the CDMA system property or the network country, then the
     * locale's country, then "us"; any candidate whose length is not exactly two is passed over.
     */
    private fun getDeviceCountryCode(context: Context): String {
        var countryCode: String?
        // try getting country code from
        // telephony manager
        val tm = context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
        if (tm != null) {
            // query first getSimCountryIso()
            countryCode = tm.simCountryIso
            if (countryCode != null && countryCode.length == 2)
                return countryCode.toLowerCase()

            // CDMA phones take their code from getCDMACountryIso instead of the network country;
            // its uppercase result is lowercased below.
            if (tm.phoneType == TelephonyManager.PHONE_TYPE_CDMA) {
                // special case for CDMA Devices
                countryCode = getCDMACountryIso()
            } else {
                countryCode = tm.networkCountryIso
            }

            if (countryCode != null && countryCode.length == 2) return countryCode.toLowerCase()
        }

        // otherwise fall back to the country of the
        // configured locale, or "us"
        countryCode = if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            context.resources.configuration.locales.get(0).country
        } else {
            context.resources.configuration.locale.country
        }
        // For example, a locale with an empty country string yields "us".
        return if (countryCode == null || countryCode.length != 2) "us" else countryCode.toLowerCase()
    }

    @SuppressLint("PrivateApi")
    private fun getCDMACountryIso(): String? {
        try {
            // using reflection to access hidden API
            // of android SystemProperties class
            val systemPropertyClazz = Class.forName("android.os.SystemProperties")
            val get = systemPropertyClazz.getMethod("get", String::class.java)
            val params = arrayOfNulls<Any>(1)
            params[0] = "ro.cdma.home.operator.numeric"
            val `val` = get.invoke(systemPropertyClazz, *params) as String
            if (`val` != null && `val`.length > 2) {
                val mcc = Integer.parseInt(`val`.substring(0, 3))
                if (mcc == 410)
                    return "PK"
                else if (mcc == 470)
                    return "BD"
                else if (mcc == 621)
                    return "NG"
            }
        } catch (e1: ClassNotFoundException) {
            // fail silently
        } catch (e1: NoSuchMethodException) {
        } catch (e1: IllegalAccessException) {
        } catch (e: InvocationTargetException) {
        } catch (e: NullPointerException) {
        }

        // Reflection failures and unmapped values land here, so the caller falls through to the
        // locale.
        return null
    }

    /**
     * Compares the fully qualified class name against every entry ActivityManager reports as
     * running.
     */
    private fun isMyServiceRunning(serviceClass: Class<*>): Boolean {
        val activityManager = getSystemService(ACTIVITY_SERVICE) as ActivityManager
        for (service in activityManager.getRunningServices(Integer.MAX_VALUE)) {
            if (serviceClass.name == service.service.className) return true
        }
        return false
    }


    /**
     * Each alarm is scheduled only while its preference flag is false; request codes 0 to 4 keep
     * the PendingIntents apart because all of them target the same receiver.
     */
    private fun setNotify(pay: String?) {
        val myIntent = Intent(this, AlarmRelaxReceiver::class.java)
        if (pay == "NO_PAYMENT" || pay == null) {

            if (!MyPreferenceHelper.getBooleanValue(MyPreferenceHelper.notifiSub, this))
                setupValueNoti(3, "Sub", 0, 9, 0, 0, 1, myIntent)

            if (!MyPreferenceHelper.getBooleanValue(MyPreferenceHelper.notifiSale, this))
                setupValueNoti(2, "Sale", 1, 12, 0, 0, 3, myIntent)
        } else {
            if (!MyPreferenceHelper.getBooleanValue(MyPreferenceHelper.notifiSuccess, this))
                setupValueNoti(4, "Success", 2, 7, 0, 0, 3, myIntent) //success
            // For paying users the "Sub" and "Sale" alarms, request codes 0 and 1, are cancelled.
            cancleAlarm(0)
            cancleAlarm(1)
        }

        if (!MyPreferenceHelper.getBooleanValue(MyPreferenceHelper.notifiUse, this))
            setupValueNoti(1, "Use", 3, 10, 0, 0, 15, myIntent)

        // The welcome notification appears once per flag reset; onDestroy clears the flag again.
        if (!MyPreferenceHelper.getBooleanValue(MyPreferenceHelper.notifiFirst, this)) {
            showNotifi(this)
            MyPreferenceHelper.putBooleanValue(MyPreferenceHelper.notifiFirst, true, this)
        }
        if (!MyPreferenceHelper.getBooleanValue(MyPreferenceHelper.notifiTake, this))
            setupValueNoti(3, "Take", 4, 13, 0, 0, 1, myIntent) //take

    }

    /**
     * Intent matching ignores extras, so an intent for the same receiver plus the same request
     * code identifies the alarm that setupValueNoti registered.
     */
    private fun cancleAlarm(ids: Int) {
        val alarmManager = getSystemService(Context.ALARM_SERVICE) as AlarmManager
        val intent1 = Intent(applicationContext, AlarmRelaxReceiver::class.java)
        val pendingIntent = PendingIntent.getBroadcast(applicationContext, ids, intent1, PendingIntent.FLAG_UPDATE_CURRENT)
        alarmManager.cancel(pendingIntent)
    }

    /**
     * Schedules a repeating wall-clock alarm at hour:minute:second today, or tomorrow if that time
     * has passed, repeating every day days; at 10:30 with hour 9 and day 3, the first trigger is
     * tomorrow at 09:00, then every 3 × INTERVAL_DAY milliseconds.
     */
    private fun setupValueNoti(count: Int, type: String, requestCode: Int, hour: Int, minute: Int, second: Int, day: Int, myIntent: Intent) {
        // count and type travel to AlarmRelaxReceiver; the caller's intent object is shared, so
        // each call overwrites the previous extras.
        myIntent.putExtra("count", count)
        myIntent.putExtra("type", type)
        val pendingIntent = PendingIntent.getBroadcast(this, requestCode, myIntent, 0)
        val mgr = getSystemService(Context.ALARM_SERVICE) as AlarmManager
        val calendar = Calendar.getInstance()
        val now = Calendar.getInstance()
        calendar.set(Calendar.HOUR_OF_DAY, hour)
        calendar.set(Calendar.MINUTE, minute)
        calendar.set(Calendar.SECOND, second)
        val triggerAtMillis = calendar.timeInMillis
        // A trigger time equal to now still counts as today.
        if (triggerAtMillis >= now.timeInMillis) {
            mgr.setRepeating(AlarmManager.RTC, triggerAtMillis, AlarmManager.INTERVAL_DAY * day, pendingIntent)
        } else {
            calendar.add(Calendar.DAY_OF_MONTH, 1)
            mgr.setRepeating(AlarmManager.RTC, calendar.timeInMillis, AlarmManager.INTERVAL_DAY * day, pendingIntent)
        }
    }

    /**
     * Picks one of three strings at random: Math.random() in [0, 1) times 3, truncated, plus 1
     * gives 1 to 3, and the index subtracts 1 again; 0.7 becomes 2.1, then 3, then index 2.
     */
    private fun showNotifi(context: Context) {
        val stringIds = intArrayOf(R.string.first1, R.string.first2, R.string.first3)
        var mNM: NotificationManager? = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        if (mNM == null)
            mNM = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            // Channel "0" is created once with high importance and vibration; later calls reuse
            // the existing channel.
            var mChannel = mNM.getNotificationChannel("0")
            if (mChannel == null) {
                mChannel = NotificationChannel("0", "Solar", NotificationManager.IMPORTANCE_HIGH)
                // Configure the notification channel.

                mChannel.enableVibration(true)
                mChannel.vibrationPattern = longArrayOf(100, 200, 300, 400, 500, 400, 300, 200, 400)
                mNM.createNotificationChannel(mChannel)
            }
        }
        val mBuilder = NotificationCompat.Builder(context, "0")
        val notificationSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)
        var fraction = Math.random()
        fraction *= stringIds.size.toDouble()
        val random = fraction.toInt() + 1
        (mBuilder.setContentText(context.resources.getString(stringIds[random - 1])))
                .setSound(notificationSound)
        // This assigns the activity's own intent property, so getIntent afterwards returns this
        // "thanks" action intent, which also becomes the notification's content intent.
        intent = Intent("thanks")
        intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP or Intent.FLAG_ACTIVITY_NEW_TASK
        val contentIntent = PendingIntent.getActivity(context, 0, intent, 0)
        mBuilder.setContentTitle(context.getString(R.string.app_name))
                .setSmallIcon(R.drawable.ic_play)
                .setDefaults(Notification.DEFAULT_ALL)
                .setAutoCancel(true)
                .setContentIntent(contentIntent)
                .setShowWhen(true)
                .setSound(notificationSound)
                .setTicker(context.getString(R.string.app_name))
                .setVibrate(longArrayOf(100, 200, 300, 400, 500, 400, 300, 200, 400))
        // The fixed id 8 makes a later call replace this notification instead of adding another.
        mNM.notify(8, mBuilder.build())

    }

    /**
     * Left empty; hosted fragments that use this callback get no effect.
     */
    override fun addFragment(fragment: Fragment, addToBackStack: Boolean) {

    }

    override fun onResume() {
        super.onResume()
        val main = MyPreferenceHelper.getString(MyPreferenceHelper.mainSub, this)
        // When checkReminder is set, this resume only clears it, which skips the IntroActivity
        // launch once after returning from it.
        if (!MyPreferenceHelper.getBooleanValue(MyPreferenceHelper.checkReminder, this)) {
            if (pay == null) {
                if (!isMyServiceRunning(ServiceAds::class.java)) {
                    startService(Intent(this, ServiceAds::class.java))
                }
                startSubActivity()
            } else if (pay.equals("NO_PAYMENT", ignoreCase = true)) {
                if (!isMyServiceRunning(ServiceAds::class.java)) {
                    startService(Intent(this, ServiceAds::class.java))
                }
                startSubActivity()
            } else {
                // Any stored PAY value other than null or "NO_PAYMENT" stops the ad service if it
                // is running.
                if (isMyServiceRunning(ServiceAds::class.java)) {
                    stopService(Intent(this, ServiceAds::class.java))
                }
            }
        } else {
            MyPreferenceHelper.putBooleanValue(MyPreferenceHelper.checkReminder, false, this)
        }
    }

    private fun startSubActivity() {
        // The flag is set before launching, so the resume that follows IntroActivity clears it
        // instead of opening IntroActivity again.
        MyPreferenceHelper.putBooleanValue(MyPreferenceHelper.checkReminder, true, this)
        startActivity(Intent(this, IntroActivity::class.java).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP))
    }

}
