/*
 * Shows a per-app traffic list, one row per ApplicationInformation entry. Each row holds the app's
 * icon, name and package name, plus formatted total, download and upload traffic. The list is held
 * by reference and can be swapped with refreshApkInfoList; getCount, getItem and getView all read
 * whichever list is current. Rows are recycled through a ViewHolder stored as the view tag.
 */
package com.valsaro.InternetSpeedManager.bar.Adapter;

import android.content.Context;
import android.content.pm.PackageManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.valsaro.InternetSpeedManager.R;
import com.valsaro.InternetSpeedManager.bar.model.ApplicationInformation;
import com.valsaro.InternetSpeedManager.bar.utils.Tools;

import java.util.List;

public class TrafficListAdapter extends BaseAdapter {

    Context context;
    List<ApplicationInformation> applicationInformations;


    public TrafficListAdapter(Context context, List<ApplicationInformation> applicationInformations) {
        this.context = context;
        this.applicationInformations = applicationInformations;
    }

    /**
     * Only replaces the reference. This method sends no change notification itself, and getCount
     * reports the new list's size from then on.
     */
    public void refreshApkInfoList(List<ApplicationInformation> infos) {
        applicationInformations = infos;
    }

    @Override
    public int getCount() {
        return applicationInformations.size();
    }

    @Override
    public Object getItem(int position) {
        return applicationInformations.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // With no parent and attachToRoot false, the inflated row is returned unattached for
            // the list to add.
            convertView = layoutInflater.inflate(R.layout.custom_apps_usage_list_view_item, null, false);
            viewHolder = new ViewHolder();

            viewHolder.appIcon = convertView.findViewById(R.id.app_item_icon);
            viewHolder.appNameTextView = convertView.findViewById(R.id.app_item_name);
            viewHolder.packageNameTextView = convertView.findViewById(R.id.app_item_package_name);
            viewHolder.appTotalTrafficTextView = convertView.findViewById(R.id.app_item_total_text_view);
            viewHolder.appDownloadedTrafficTextView = convertView.findViewById(R.id.app_item_download_text_view);
            viewHolder.appUploadedTrafficTextView = convertView.findViewById(R.id.app_item_upload_text_view);

            // The tag lets a recycled row reuse the views it already looked up.
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        ApplicationInformation applicationInformation = (ApplicationInformation) getItem(position);

        viewHolder.appNameTextView.setText(applicationInformation.appName);
        viewHolder.packageNameTextView.setText(applicationInformation.appPackageName);

        // The icon is looked up by package name each time a row binds. If the package is not
        // installed, the bundled apps_icon_blue drawable is shown instead.
        try {
            viewHolder.appIcon.setImageDrawable(context.getPackageManager().getApplicationIcon(applicationInformation.appPackageName));
        } catch (PackageManager.NameNotFoundException e) {
            viewHolder.appIcon.setImageResource(R.drawable.apps_icon_blue);
        }

        // The total is the sum of download and upload sizes, formatted by the same helper as each
        // part. For example, 3000 down and 1000 up format 4000.
        String trafficTotal = Tools.getFormatedUsageForSmallStatistics(applicationInformation.downloadSize + applicationInformation.uploadSize);
        String download = Tools.getFormatedUsageForSmallStatistics(applicationInformation.downloadSize);
        String upload = Tools.getFormatedUsageForSmallStatistics(applicationInformation.uploadSize);

        viewHolder.appTotalTrafficTextView.setText(trafficTotal);
        viewHolder.appDownloadedTrafficTextView.setText(download);
        viewHolder.appUploadedTrafficTextView.setText(upload);

        return convertView;
    }

    private static class ViewHolder {
        ImageView appIcon;
        TextView appNameTextView;
        TextView packageNameTextView;
        TextView appTotalTrafficTextView;
        TextView appDownloadedTrafficTextView;
        TextView appUploadedTrafficTextView;
        View uploadView;
        View downloadView;
    }

}
