/*
 * Sets the device's clock to the phone's current local time with a single HTTP write request.
 * updateTime reads the Calendar fields and pads each one to two digits. It builds a query with
 * Date=yyyyMMdd, Hour, Minute, Second, SetNow=1 and a fixed TimeZone, then sends it through
 * RequestHttpUtils with the stored device credentials.
 */
package com.veldanix.business;

import android.content.Context;
import android.util.Log;

import com.veldanix.base.RequestHttpUtils;
import com.veldanix.pojo.ResponseInfo2;
import com.veldanix.tachograph.GApplication;

import java.util.ArrayList;
import java.util.Calendar;

import org.apache.http.NameValuePair;

public class UpdateDeviceTime {

    private Context ctx;
    private GApplication app;

    public UpdateDeviceTime(Context ctx) {
        this.ctx = ctx;
        this.app = (GApplication) ctx.getApplicationContext();
    }

    public void updateTime() {
        Calendar c = Calendar.getInstance();

        int year = c.get(Calendar.YEAR);
        // Calendar.MONTH counts from zero, so one is added to get 1 to 12.
        int month = c.get(Calendar.MONTH) + 1;
        int date = c.get(Calendar.DAY_OF_MONTH);
        int hours = c.get(Calendar.HOUR_OF_DAY);
        int minute = c.get(Calendar.MINUTE);
        int second = c.get(Calendar.SECOND);

        String url = app.getLocalWIFI().getHttpIp()
                + "//SkyEye/ctrlServerConfig.ncgi?doAction=write&Date=";
        String strDate = year + "";
        // Month 3 and day 7 append "03" and "07" after the year, giving an eight-digit date.
        if (month < 10) {
            strDate += "0" + month;
        } else {
            strDate += month;
        }

        if (date < 10) {
            strDate += "0" + date;
        } else {
            strDate += date;
        }

        url += strDate + "&Hour=";

        // The same padding means 9:05:30 becomes Hour=09&Minute=05&Second=30.
        if (hours < 10) {
            url += "0" + hours;
        } else {
            url += hours;
        }
        url += "&Minute=";

        if (minute < 10) {
            url += "0" + minute;
        } else {
            url += minute;
        }
        url += "&Second=";

        if (second < 10) {
            url += "0" + second;
        } else {
            url += second;
        }
        // The TimeZone value is a fixed string and is not taken from the Calendar's zone.
        url += "&SetNow=1&TimeZone=GMT-1:00";
        // The list stays empty because every value is already in the URL query.
        ArrayList<NameValuePair> nameValuePairArrayList = new ArrayList<NameValuePair>();
        // No reference to the request object is kept, and the callback only writes an empty log
        // line, so the result is not checked.
        new RequestHttpUtils(ctx, new RequestHttpUtils.CallBackInfo() {

            @Override
            public void responseResult(ResponseInfo2 obj) {
                Log.d("", "");
            }
        }, nameValuePairArrayList, url, app.getLocalWIFI().getUserName(),
                app.getLocalWIFI().getUserPassword(), false);
    }
}
