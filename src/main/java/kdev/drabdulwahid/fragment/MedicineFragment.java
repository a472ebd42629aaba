/*
 * Builds a menu screen whose text entries and matching images open other screens. The targets are
 * registration, two ArticleActivity lists, ZanyaryakanActivity, a WebLoaderActivity page and an
 * ArticleDetailActivity for the chief-doctor entry. MedicineViews binds the views, fills the chief
 * text and cover from the database's default content, widens one entry, then attaches the
 * listeners. Most clicks go through one shared listener that switches on view id, logs the
 * navigation with AnalyticsLogger and starts the target. tabIndex is saved and restored under
 * "_5".
 */
package kdev.drabdulwahid.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import kdev.drabdulwahid.R;
import kdev.drabdulwahid.UI.CustomTextView;
import kdev.drabdulwahid.UI.widgets.DimenHelper;
import kdev.drabdulwahid.act.ArticleActivity;
import kdev.drabdulwahid.act.ArticleDetailActivity;
import kdev.drabdulwahid.act.RegisterActivity;
import kdev.drabdulwahid.act.WebLoaderActivity;
import kdev.drabdulwahid.act.ZanyaryakanActivity;
import kdev.drabdulwahid.helper.BundleBuilder;
import kdev.drabdulwahid.helper.PlaylistManager;
import kdev.drabdulwahid.services.analytics.AnalyticsLogger;

public class MedicineFragment extends BaseFragment {
    private CustomTextView nusrawakanText;
    private CustomTextView chalakiText;
    private CustomTextView zanyaryakanText;
    private CustomTextView lekolenawaText;

    private CustomTextView registerButton;
    private CustomTextView chiefDoctorText;
    private ImageView coverImage;

    private ImageView registerImage;
    private ImageView nusrawakanImage;
    private ImageView chalakiImage;
    private ImageView zanyaryakanImage;
    /**
     * Defaults to 2 and round-trips through the saved state under "_5".
     */
    private int tabIndex = 2;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.frg_medicine, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Restored before the views are bound. onViewStateRestored repeats the same read later.
        if (savedInstanceState != null && savedInstanceState.containsKey("_5")) {
            this.tabIndex = savedInstanceState.getInt("_5");
        }
        // bindListeners uses the fields assigned by the constructor, so it must run on a
        // constructed instance.
        new MedicineViews(view).bindListeners();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putInt("_5", this.tabIndex);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);

        if (savedInstanceState != null && savedInstanceState.containsKey("_5")) {
            this.tabIndex = savedInstanceState.getInt("_5");
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    private class MedicineViews {
        private MedicineViews(View view) {
            registerButton = (CustomTextView) view.findViewById(R.id.registr);
            nusrawakanText = (CustomTextView) view.findViewById(R.id.nusrawakan);
            chalakiText = (CustomTextView) view.findViewById(R.id.chalaki);
            zanyaryakanText = (CustomTextView) view.findViewById(R.id.zanyaryakan);
            lekolenawaText = (CustomTextView) view.findViewById(R.id.lekolenawa);
            coverImage = (ImageView) view.findViewById(R.id.cover);
            chiefDoctorText = (CustomTextView) view.findViewById(R.id.bashi_pzishki);
            // Requires getDefaultContent to return at least two entries: name first, cover URL
            // second.
            String[] medicineInfo = PlaylistManager.getDatabase().getDefaultContent();
            String chief = medicineInfo[0];
            // TextUtils.isEmpty treats null and "" alike, so either one gives the fixed fallback
            // text.
            if (TextUtils.isEmpty(chief)) {
                chief = "\u0695\u06ce\u0646\u0645\u0627\u06cc\u06cc \u067e\u0632\u06cc\u0634\u0643\u06cc";
            }
            chiefDoctorText.setText(chief);

            // The cover URL is kept as the view's tag for the detail screen
            if (TextUtils.isEmpty(medicineInfo[1])) {
                coverImage.setImageResource(R.drawable.cover);
                // An empty tag rather than none means the click handler's cast reads "" instead of
                // null.
                coverImage.setTag("");
            } else {
                Glide.with(getHostActivity().getApplicationContext())
                        .load(medicineInfo[1])
                        .asBitmap()
                        .thumbnail(1.0f)
                        .placeholder(R.drawable.cover)
                        .error(R.drawable.cover)
                        .fitCenter()
                        .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                        .into(coverImage);
                coverImage.setTag(medicineInfo[1]);
            }
            // The width is twice w_120 plus twice margin_15. If those resolve to 120 px and 15 px,
            // the entry gets 240 + 30 = 270 px.
            int cover = DimenHelper.getDimenPixels(R.dimen.w_120, getHostActivity()) * 2;
            int margin = DimenHelper.getDimenPixels(R.dimen.margin_15, getHostActivity()) * 2;
            int width = cover + margin;
            ViewGroup.LayoutParams params = lekolenawaText.getLayoutParams();
            params.width = width;
            lekolenawaText.setLayoutParams(params);

            registerImage = (ImageView) view.findViewById(R.id.registrImg);
            nusrawakanImage = (ImageView) view.findViewById(R.id.nusrawakanImg);
            chalakiImage = (ImageView) view.findViewById(R.id.chalakiImg);
            zanyaryakanImage = (ImageView) view.findViewById(R.id.zanyaryakanImg);
        }

        private void bindListeners() {
            registerButton.setOnClickListener(clickListener);
            nusrawakanText.setOnClickListener(clickListener);
            chalakiText.setOnClickListener(clickListener);
            zanyaryakanText.setOnClickListener(clickListener);
            lekolenawaText.setOnClickListener(clickListener);

            // This entry has its own listener instead of the shared one, because it also updates a
            // counter and sends the cover URL.
            chiefDoctorText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The 10 matches the number sent under "_2" below.
                    PlaylistManager.getDatabase().incrementLocalView(10, 3);
                    // Holds the cover URL set in the constructor, or "" when there was none.
                    String cover = (String) coverImage.getTag();
                    Intent intent = new Intent(getHostActivity().getApplicationContext(), ArticleDetailActivity.class);
                    intent.putExtras(new BundleBuilder()
                            .put("_2", 10)
                            .put("_1", "\u0695\u06ce\u0646\u0645\u0627\u06cc\u06cc \u067e\u0632\u06cc\u0634\u0643\u06cc")
                            .put("_20", true)
                            .put("_3", cover)
                            .build());
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    getHostActivity().startActivity(intent);
                }
            });

            registerImage.setOnClickListener(clickListener);
            nusrawakanImage.setOnClickListener(clickListener);
            chalakiImage.setOnClickListener(clickListener);
            zanyaryakanImage.setOnClickListener(clickListener);
        }

        /**
         * A field initializer runs before the constructor body, so the listener exists by the time
         * bindListeners attaches it.
         */
        private View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each text entry and its image share a branch. lekolenawa has no image case, and
                // unmatched ids do nothing.
                switch (v.getId()) {
                    case R.id.registr:
                    case R.id.registrImg: {
                        AnalyticsLogger.logNavigation(getString(R.string.tomar));
                        Intent intent = new Intent(getHostActivity(), RegisterActivity.class);
                        getHostActivity().startActivity(intent);
                        break;
                    }
                    case R.id.nusrawakan:
                    case R.id.nusrawakanImg: {
                        AnalyticsLogger.logNavigation(getString(R.string.nusraw));
                        Intent intent = new Intent(getHostActivity(), ArticleActivity.class);
                        // Uses the same "_1", "_20" and "_2" keys as the chief-doctor intent. Only
                        // the title and the number 26 differ, and the chalaki branch sends 27.
                        intent.putExtras(new BundleBuilder()
                                        .put("_1", getString(R.string.nusraw))
                                        .put("_20", true)
                                        .put("_2", 26)
                                        .build()
                        );
                        getHostActivity().startActivity(intent);
                        break;
                    }
                    case R.id.chalaki:
                    case R.id.chalakiImg: {
                        AnalyticsLogger.logNavigation(getString(R.string.activity));
                        Intent intent = new Intent(getHostActivity(), ArticleActivity.class);
                        intent.putExtras(new BundleBuilder()
                                .put("_1", getString(R.string.activity))
                                .put("_20", true)
                                .put("_2", 27)
                                .build()
                        );
                        getHostActivity().startActivity(intent);
                        break;
                    }
                    case R.id.zanyaryakan:
                    case R.id.zanyaryakanImg: {
                        AnalyticsLogger.logNavigation(getString(R.string.zanyaryakan));
                        Intent intent = new Intent(getHostActivity(), ZanyaryakanActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        getHostActivity().startActivity(intent);
                        break;
                    }
                    case R.id.lekolenawa: {
                        AnalyticsLogger.logNavigation(getString(R.string.lekolenawa));
                        // The page is passed under plain "title" and "url" keys, with a fixed
                        // address.
                        Intent intent = new Intent(getHostActivity(), WebLoaderActivity.class);
                        intent.putExtra("title", getString(R.string.lekolenawa));
                        intent.putExtra("url", "http://clinic.example/patient/news.aspx?id=9&MapID=8");
                        getHostActivity().startActivity(intent);
                        break;
                    }
                }
            }
        };
    }


}
