/*
 * Shows one weather tile in a module list and fills the shared InfoFlowWeatherEntity from one of
 * three sources: cached weather, a stored city name, or a fresh location fix. The constructor
 * calls initWeather, which picks the source. loadWeather and requestLocation run asynchronously
 * and end in updateWeather or showNoWeather. Each of those rewrites the entity and calls
 * notifyDataSetChanged, so onBindViewHolder redraws the tile from it. Preferences keep the chosen
 * city name and adcode between runs, and WeatherCache keeps the last weather result and its
 * needRefresh flag.
 */
package com.quadalio.module.adapter.a_207;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import cache.WeatherCache;

import callback.ApiCallback;

import com.alibaba.android.vlayout.LayoutHelper;
import com.alibaba.android.vlayout.layout.LinearLayoutHelper;
import com.quadalio.module.R;
import com.qianfanyun.base.entity.BaseEntity;
import com.qianfanyun.base.entity.LocationResultEntity;
import com.qianfanyun.base.entity.infoflowmodule.InfoFlowWeatherEntity;
import com.qianfanyun.base.entity.weather.HomeWeatherEntity;
import com.qianfanyun.base.entity.weather.WeatherEntity;
import com.qianfanyun.base.module.base.QfModuleAdapter;
import com.qianfanyun.base.router.QfRouterClass;
import com.qianfanyun.base.util.DrawableTintUtil;
import com.qianfanyun.base.util.ExposureTracker;
import com.qianfanyun.base.wedgit.dialog.Custom2btnDialog;
import com.qianfanyun.base.wedgit.dialog.permission.LocationPermissionDialog;
import com.qianfanyun.qfui.rlayout.RImageView;
import com.wangjing.utilslibrary.GpsUtil;
import com.wangjing.utilslibrary.LogUtil;
import com.wangjing.utilslibrary.StringUtil;

import image.ImageLoader;
import image.ImageOptions;

import java.util.List;

import network.ApiClient;

import permission.PermissionCallback;
import permission.PermissionRequest;

import prefs.Preferences;

import retrofit2.Call;

import router.RouterPaths;

import service.WeatherService;

/**
 * The adapter holds exactly one item of view type 207, laid out by a LinearLayoutHelper, and the
 * bound view reads everything from the single entity field.
 */
public class InfoFlowWeatherAdapter extends QfModuleAdapter<InfoFlowWeatherEntity, InfoFlowWeatherAdapter.WeatherViewHolder> {

    /**
     * hasAskedLocationPermission keeps its one-time flag under this preference key.
     */
    public static final String LOCATE_PERMISSION_KEY = "locate_permission_ask";
    //定位失败状态
    public static final int TYPE_LOCATION_FAIL = -1;
    /**
     * These negative codes mark non-weather states in entity.weather_type. The click handler
     * special-cases -1, -2 and -4, so -3 and every other value count as real weather.
     */
    public static final int TYPE_DISABLED = -2;
    public static final int TYPE_NO_WEATHER = -3;
    public static final int TYPE_NEED_PERMISSION = -4;

    public Context context;
    public InfoFlowWeatherEntity entity;
    public LayoutInflater inflater;
    public LayoutHelper layoutHelper;

    /**
     * initWeather runs last because it needs context and entity, and it may call
     * notifyDataSetChanged before the adapter is attached to a list.
     */
    public InfoFlowWeatherAdapter(Context context, InfoFlowWeatherEntity entity) {
        this.context = context;
        this.layoutHelper = new LinearLayoutHelper();
        this.entity = entity;
        inflater = LayoutInflater.from(context);
        initWeather();
    }

    /**
     * If the user grants, requestLocation runs. If the user denies, a dialog offers manual city
     * search. The "never" flag is not checked, so the same dialog appears whether or not the
     * system will ask again.
     */
    public final void requestLocationPermission() {
        PermissionRequest.with(context).permission(Manifest.permission.ACCESS_FINE_LOCATION).request(new PermissionCallback() {
            @Override
            public void onDenied(List<String> permissions, boolean never) {
                Custom2btnDialog dialog = new Custom2btnDialog(context);
                dialog.showInfo("无定位权限，请手动选择城市", "确认", "取消");
                dialog.setOnButtonClickListener(new Custom2btnDialog.OnButtonClickListener() {
                    @Override
                    public void onConfirm() {
                        Intent intent = new Intent(context, RouterPaths.getActivityClass(QfRouterClass.SearchCityActivity));
                        intent.putExtra("is_asked_location", true);
                        context.startActivity(intent);
                    }

                    @Override
                    public void onCancel() {

                    }
                });
            }

            @Override
            public void onGranted(List<String> permissions, boolean allGranted) {
                requestLocation();
            }
        });
    }

    @Override
    public InfoFlowWeatherEntity getEntity() {
        return entity;
    }

    /**
     * The first call stores true and returns false, and every later call returns true, so calling
     * it counts as having asked.
     */
    public final boolean hasAskedLocationPermission() {
        boolean hasAsked = Preferences.getInstance().getBoolean(LOCATE_PERMISSION_KEY, false);
        if (hasAsked) {
            return true;
        }
        Preferences.getInstance().putBoolean(LOCATE_PERMISSION_KEY, true);

        return false;
    }


    /**
     * The stored adcode, or "" if none is saved, is sent along with the city name. The request
     * ends in updateWeather on success and in showNoWeather on failure, on a non-success return
     * code, or on any exception while reading the response.
     */
    public final void loadWeather(String city) {
        String adcode = Preferences.getInstance().getString("select_city_adcode", "");
        ApiClient.getInstance().create(WeatherService.class).getWeather(city, adcode).enqueue(new ApiCallback<BaseEntity<WeatherEntity>>() {
            @Override
            public void onSuc(BaseEntity<WeatherEntity> data) {
                try {
                    // A response with null data throws here, and the catch turns that into the
                    // no-weather tip.
                    WeatherCache.getInstance().setWeatherEntity(data.getData().getWeather());
                    // Cleared once this result is cached, so the next initWeather reuses it
                    // instead of refetching; a response without weather leaves it set.
                    WeatherCache.getInstance().needRefresh = false;
                    updateWeather(data.getData().getWeather());
                } catch (Exception e) {
                    showNoWeather();
                    e.printStackTrace();
                }
            }

            @Override
            public void onFail(Call<BaseEntity<WeatherEntity>> call, Throwable t, int code) {
                showNoWeather();
            }

            @Override
            public void onAfter() {
            }

            @Override
            public void onOtherRet(BaseEntity<WeatherEntity> data, int code) {
                showNoWeather();
            }
        });
    }


    @Override
    public WeatherViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new WeatherViewHolder(inflater.inflate(R.layout.item_weather, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull WeatherViewHolder holder, int viewType, final int position) {
        holder.container.setVisibility(View.VISIBLE);
        holder.tipsView.setText(entity.getTips());
        if (!StringUtil.isEmpty(entity.getIcon())) {
            ImageLoader.INSTANCE.loadImage(holder.iconView, entity.getIcon() + "", ImageOptions.Companion.newBuilder().size(50, 50).build());
        } else {
            holder.iconView.setImageResource(R.mipmap.ic_weather_02);
        }
        DrawableTintUtil.setTint(context, holder.iconView, entity.getExtend());
        holder.container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // For example, weather_type -1 opens city search with LOCATION_FAIL set to -1, and
                // -4 shows the permission dialog instead.
                if (entity.getWeather_type() == TYPE_LOCATION_FAIL) {
                    Intent intent = new Intent(context, RouterPaths.getActivityClass(QfRouterClass.SearchCityActivity));
                    intent.putExtra("LOCATION_FAIL", TYPE_LOCATION_FAIL);
                    context.startActivity(intent);
                } else if (entity.getWeather_type() == TYPE_DISABLED) {
                    // This return skips trackClick, so taps on a disabled tile are never tracked.
                    return;
                } else if (entity.getWeather_type() == TYPE_NEED_PERMISSION) {
                    showLocationPermissionDialog();
                } else {
                    // TYPE_NO_WEATHER also reaches this branch, opening details with whatever city
                    // the entity last held.
                    Intent intent = new Intent(context, RouterPaths.getActivityClass(QfRouterClass.WeatherDetailActivity));
                    intent.putExtra("city_name", entity.getCity());
                    context.startActivity(intent);
                }

                // The first argument, 207, matches the view type returned by getItemViewType.
                ExposureTracker.trackClick(207, 0, position, 0);
            }
        });


    }

    /**
     * Confirm leads to the system permission request through requestLocationPermission, and cancel
     * only dismisses the dialog.
     */
    public final void showLocationPermissionDialog() {
        LocationPermissionDialog dialog = new LocationPermissionDialog(context);
        dialog.setOnButtonClickListener(new Custom2btnDialog.OnButtonClickListener() {
            @Override
            public void onConfirm() {
                requestLocationPermission();
            }

            @Override
            public void onCancel() {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    public final void requestLocation() {
        // The location call gets the context from ContextHolder rather than the adapter's context.
        location.LocationHelper.getInstance().startLocation(com.wangjing.utilslibrary.ContextHolder.getContext(), new location.LocationCallback() {
            @Override
            public void locationSuccess(LocationResultEntity entity) {
                LogUtil.debug("定位城市：" + entity.getCity());
                // Saving the name and adcode lets the next initWeather skip locating and go
                // straight to loadWeather. Only the city is saved, without the district.
                Preferences.getInstance().putString("select_name", entity.getCity());
                Preferences.getInstance().putString("select_city_adcode", entity.getAdCode());
                // For example, city "A" with district "B" is requested as "A-B", and an empty
                // district leaves just "A".
                String name = StringUtil.isEmpty(entity.getDistrict()) ? entity.getCity() : entity.getCity() + "-" + entity.getDistrict();
                loadWeather(name);
            }

            @Override
            public void locationError(String errorInfo) {
                // If GPS is off and the dialog was answered before, the failure is only logged and
                // the tile keeps its current state. If GPS is on, every failure shows the dialog
                // again.
                if (!GpsUtil.isGpsEnabled(context) && Preferences.getInstance().getBoolean("is_location_dialog_opened", false)) {
                    LogUtil.log("GPSUtil", "GPS处于关闭状态且曾经打开过提示弹窗");
                } else {
                    LocationPermissionDialog dialog = new LocationPermissionDialog(context);
                    dialog.show();
                    dialog.setOnButtonClickListener(new Custom2btnDialog.OnButtonClickListener() {
                        @Override
                        public void onConfirm() {
                            // Either button sets is_location_dialog_opened, so while GPS stays off
                            // the dialog appears at most once.
                            Preferences.getInstance().putBoolean("is_location_dialog_opened", true);
                            dialog.dismiss();
                            Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                            context.startActivity(intent);
                        }

                        @Override
                        public void onCancel() {
                            Preferences.getInstance().putBoolean("is_location_dialog_opened", true);
                            dialog.dismiss();
                        }
                    });
                }
            }
        });
    }

    /**
     * A refetch happens when the cached weather text is empty or needRefresh is set. A saved city
     * goes straight to loadWeather. Without a saved city, the tile asks for permission if it is
     * not yet granted and otherwise starts locating. Anything else reuses the cache with no
     * network call.
     */
    public final void initWeather() {
        if (StringUtil.isEmpty(WeatherCache.getInstance().getWeatherEntity().getWeather()) || WeatherCache.getInstance().needRefresh) {
            String selectName = Preferences.getInstance().getString("select_name", "");
            if (StringUtil.isEmpty(selectName)) {
                if (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                    // Only this tip and the type change here, so the icon and city keep their
                    // earlier values.
                    entity.setTips("点击申请定位权限，查看最新天气信息");
                    entity.setWeather_type(TYPE_NEED_PERMISSION);
                    notifyDataSetChanged();
                } else {
                    requestLocation();
                }
            } else {
                loadWeather(selectName);
            }
        } else {//缓存
            updateWeather(WeatherCache.getInstance().getWeatherEntity());
        }
    }

    public final void showNoWeather() {
        // weather_type -3 is not special-cased on click, so tapping this tip still opens weather
        // details.
        entity.setTips("暂无最新天气，请稍后再试");
        entity.setWeather_type(TYPE_NO_WEATHER);
        notifyDataSetChanged();
    }

    public final void updateWeather(HomeWeatherEntity weatherEntity) {
        // An empty weather string keeps the previous tip text, while city, type and icon are
        // always overwritten, even with empty values.
        if (!StringUtil.isEmpty(weatherEntity.getWeather())) {
            entity.setTips(weatherEntity.getWeather());
        }
        entity.setCity(weatherEntity.getCity_name());
        entity.setWeather_type(weatherEntity.getWeather_type());
        entity.setIcon(weatherEntity.getWeather_pic());
        notifyDataSetChanged();
    }


    @Override
    public int getItemCount() {
        return 1;
    }

    @Override
    public int getItemViewType(int position) {
        // Every item reports type 207, the same module id passed to trackClick.
        return 207;
    }


    @Override
    public LayoutHelper onCreateLayoutHelper() {
        return layoutHelper;
    }

    /**
     * Looks up the container, tip text and icon views of item_weather once per holder, so binding
     * does not repeat findViewById.
     */
    public static class WeatherViewHolder extends RecyclerView.ViewHolder {
        public LinearLayout container;
        public TextView tipsView;
        public RImageView iconView;

        public WeatherViewHolder(View itemView) {
            super(itemView);
            container = itemView.findViewById(R.id.ll_weather);
            tipsView = itemView.findViewById(R.id.tv_weather);
            iconView = itemView.findViewById(R.id.imv_weather);
        }

        @Override
        public void finalize() throws Throwable {
            super.finalize();
        }
    }
}
