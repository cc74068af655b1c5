/*
 * Collects a map submission, made of a description, an optional link, a category and photos,
 * checks it and hands it to the presenter's submit. onViewCreated finds the views and wires the
 * listeners, while initData reads the description limit from AppInfoManager's map info. The
 * presenter holds the chosen category and the photo list. The fragment passes it the category
 * picked in the dialog, hands its photo list to the picker and the grid adapter, and redraws the
 * grid when the presenter calls onPhotosChanged. Edits set hasChanges, which makes the back key
 * ask before leaving.
 */
package app.map2;

import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.hbg.roblox.R;
import com.hbg.roblox.bean.community.PhotoBean;
import com.hbg.roblox.widget.custom.NoScrollGridView;

import app.base.BaseFragment;
import app.info.AppInfoManager;
import app.map.detail.MapDetailActions;
import app.map.detail.PhotoPicker;
import app.map.model.MapCategory;
import app.photo.UploadPhotoAdapter;
import app.presenter.UploadMapPresenter;
import app.text.ClickSpan;
import app.text.OnSpanClickListener;
import app.ui.dialog.CategoryListDialog;
import app.ui.dialog.NoticeDialog;
import app.launcher.ActivityLauncher;
import app.manager.DialogManager;
import app.listener.OnSingleClickListener;
import app.text.SpanUtils;
import app.util.StringUtils;
import app.util.ToastUtils;
import app.view.UploadMapView;

import java.util.ArrayList;
import java.util.List;

public class UploadMapFragment extends BaseFragment<UploadMapPresenter> implements UploadMapView {

    public EditText descriptionInput;
    public EditText linkInput;
    public TextView categoryView;
    public TextView submitView;
    public UploadPhotoAdapter photoAdapter;

    public NoScrollGridView photoGrid;
    public boolean hasChanges = false;
    /**
     * Filled by initData from the map info. The description watcher cuts text to this length, so
     * while it is still 0 any typed text would be cut to nothing.
     */
    public int maxDescriptionLength;

    public static void start(Context context) {
        Intent intent = new Intent();
        intent.putExtra("has_title", true);
        intent.putExtra("f_translucent", 0);
        ActivityLauncher.startFragment(context, UploadMapFragment.class, intent);
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_upload_map;
    }

    @Override
    public String getFragmentName() {
        return "UploadFragment";
    }

    @Override
    public void onViewCreated(LayoutInflater inflater, View v) {
        super.onViewCreated(inflater, v);
        descriptionInput = (EditText) v.findViewById(R.id.fragment_upload_map_descript);
        linkInput = (EditText) v.findViewById(R.id.fragment_upload_map_link);
        categoryView = (TextView) v.findViewById(R.id.fragment_upload_map_category);
        categoryView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog opens only once categories are loaded; a null or empty list makes the
                // tap do nothing.
                List<MapCategory> categories = AppInfoManager.getInstance().getMapCategories();
                if (categories != null && !categories.isEmpty()) {
                    CategoryListDialog dialog = new CategoryListDialog(activity);
                    dialog.setListener(new CategoryListDialog.OnCategorySelectListener() {
                        @Override
                        public void onCategorySelected(MapCategory category) {
                            // Picking marks the form as changed even when the same category is
                            // picked again.
                            hasChanges = true;
                            presenter.setMapCategory(category);
                            categoryView.setText(category.mapCategoryName);
                        }
                    });
                    dialog.setCategories(categories);
                    DialogManager.getInstance().showDialog(activity, dialog);
                }
            }
        });

        v.findViewById(R.id.fragment_upload_map_view_sample).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ArrayList<PhotoBean> list = new ArrayList<>();
                // Shows the sample picture from the map info in a one-photo viewer opened at index
                // 0.
                list.add(new PhotoBean(AppInfoManager.getInstance().getMapInfo().sampleUrl));
                MapDetailActions.openPhotos(activity, list, 0);
            }
        });

        v.findViewById(R.id.fragment_upload_pick_pic).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ArrayList<PhotoBean> photos = presenter.getPhotos();
                PhotoPicker.pickPhotos(activity, false, 0, 20,
                        photos);
            }
        });

        descriptionInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // This also fires for the trim done in afterTextChanged, so a cut still counts as
                // a change.
                hasChanges = true;
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Deleting inside afterTextChanged runs the watcher again, and the second pass
                // stops because the length now equals the limit. Example: with a limit of 200, a
                // paste leaving 230 chars gives delete(200, 230), which keeps the first 200.
                int length = s.toString().length();
                if (length > maxDescriptionLength) {
                    s.delete(maxDescriptionLength, length);
                }
            }
        });

        linkInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                hasChanges = true;
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        linkInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // This check runs only when the field loses focus, and only as a hint: an empty
                // link is allowed, and a rejected one just shows a toast without clearing the
                // text.
                if (!hasFocus) {
                    String link = linkInput.getText().toString().trim();
                    if (link.length() > 0 && !AppInfoManager.getInstance().isValidLink(link)) {
                        ToastUtils.getInstance().show(R.string.text_upload_map_link_hint);
                    }
                }
            }
        });

        submitView = (TextView) v.findViewById(R.id.fragment_upload_map_submit);
        submitView.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                submitUpload();
            }
        });

        photoGrid = (NoScrollGridView) v.findViewById(R.id.fragment_upload_pic_layout);

        setupNoticeText((TextView) v.findViewById(R.id.fragment_upload_pick_pic_notice));

        initPhotoAdapter();
    }

    private void submitUpload() {
        String desc = descriptionInput.getText().toString();
        // The checks run in order and stop at the first failure: an empty description, then fewer
        // than 10 chars, then a non-empty link that isValidLink rejects. Length counts the
        // untrimmed text, so "hello" gets the hint toast while ten spaces pass.
        if (desc.length() < 1) {
            ToastUtils.getInstance().show(R.string.toast_upload_map_descript_empty);
            return;
        } else if (desc.length() < 10) {
            ToastUtils.getInstance().show(R.string.text_upload_map_descript_hint);
            return;
        }

        String link = linkInput.getText().toString().trim();
        if (link.length() > 0 && !AppInfoManager.getInstance().isValidLink(link)) {
            ToastUtils.getInstance().show(R.string.text_upload_map_link_hint);
            return;
        }

        // The link is trimmed and may be empty, the description is sent as typed, and the category
        // and photos are already held by the presenter.
        presenter.submit(link, desc);
    }

    private void initPhotoAdapter() {
        // This runs last in onViewCreated because it needs photoGrid, which is found just before.
        photoAdapter = new UploadPhotoAdapter(activity, presenter.getPhotos(), null);
        photoGrid.setAdapter(photoAdapter);
    }

    private void setupNoticeText(TextView v) {
        SpannableStringBuilder builder = new SpannableStringBuilder();
        int start;
        int end;
        builder.append(getString(R.string.text_upload_map_pick_pic_notice_1));
        // start and end bracket only the second notice string, so just that part is tappable.
        // Example: if part one is 12 chars and part two is 6, the span covers 12 to 18.
        start = builder.length();
        builder.append(getString(R.string.text_upload_map_pick_pic_notice_2));
        end = builder.length();
        ClickSpan sampleSpan = new ClickSpan(new OnSpanClickListener() {
            @Override
            public void onSpanClick() {
                ArrayList<PhotoBean> list = new ArrayList<>();
                // This link opens the map info's thumbnailUrl, while the sample button above opens
                // sampleUrl.
                list.add(new PhotoBean(AppInfoManager.getInstance().getMapInfo().thumbnailUrl));
                MapDetailActions.openPhotos(activity, list, 0);
            }
        });
        SpanUtils.applySpan(builder, sampleSpan, start, end);

        builder.append("\n").append(getString(R.string.text_upload_map_pick_pic_notice_3));
        long size = AppInfoManager.getInstance().getMapInfo().sizeLimit;
        builder.append(StringUtils.format(size));
        builder.append(getString(R.string.text_upload_map_pick_pic_notice_4));

        v.setMovementMethod(SpanUtils.getMovementMethod());
        v.setText(builder);
    }

    @Override
    public void onPhotosChanged(List<PhotoBean> photos) {
        // Any call marks the form as changed, even one that empties the list; the grid is hidden
        // when the list is null or empty.
        hasChanges = true;
        photoAdapter.notifyDataSetChanged();
        if (photos != null && !photos.isEmpty()) {
            photoGrid.setVisibility(View.VISIBLE);
        } else {
            photoGrid.setVisibility(View.GONE);
        }
    }

    @Override
    public void initData() {
        super.initData();
        // This is read here rather than in onViewCreated, and the description watcher depends on
        // it being set.
        maxDescriptionLength = AppInfoManager.getInstance().getMapInfo().maxDescriptionLength;
    }

    @Override
    public CharSequence getTitleText() {
        return getString(R.string.text_upload_map_title);
    }

    @Override
    public boolean onBackPressed() {
        // hasChanges is set by text edits, category picks and photo picks, and it is never cleared
        // here.
        if (hasChanges) {
            // Returning true consumes the back press, so the screen stays open until the dialog's
            // exit button calls finish.
            showExitDialog();
            return true;
        }
        return super.onBackPressed();
    }

    private void showExitDialog() {
        NoticeDialog dialog = new NoticeDialog(activity);
        dialog.setCloseTextRes(R.string.dlg_exit_edit_continue);
        dialog.setContentRes(R.string.dlg_exit_edit_notice);
        dialog.setSureTextRes(R.string.dlg_exit_edit_exit);
        dialog.setCloseListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        // Only the sure button (exit) finishes the screen; the close button (continue) only closes
        // the dialog.
        dialog.setSureClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        DialogManager.getInstance().showDialog(activity, dialog);
    }
}
