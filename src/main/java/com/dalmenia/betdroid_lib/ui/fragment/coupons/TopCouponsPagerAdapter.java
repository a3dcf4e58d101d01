/*
 * Shows coupons as pages in a pager, one per entry of the list passed to update. Each page shows
 * an upper-cased title, a subtitle and an icon, and a tap hands the page's Data to the delegate.
 * createViewHolder inflates the item layout and binds its views into a Holder. bindViewHolder
 * fills that holder from the Data at its position. The icon starts as a font glyph and is swapped
 * for a remote image only when the image finishes loading.
 */
package com.dalmenia.betdroid_lib.ui.fragment.coupons;

import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalmenia.betdroid_lib.R;
import com.dalmenia.betdroid_lib.ui.view.FontIconTextView;
import com.dalmenia.betdroid_lib.ui.view.pager.RecyclablePagerAdapter;
import com.dalmenia.betdroid_lib.util.StringHelper;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.Collections;
import java.util.List;
import java.util.Locale;

public class TopCouponsPagerAdapter extends RecyclablePagerAdapter<TopCouponsPagerAdapter.Data, TopCouponsPagerAdapter.Holder> {
  interface ItemClickDelegate {
    void onItemClick(Data dataObject);
  }

  private ItemClickDelegate mItemClickDelegate;
  /**
   * Starts as an empty list, so getCount returns 0 until update is called.
   */
  private List<Data> mData = Collections.emptyList();

  TopCouponsPagerAdapter(ItemClickDelegate itemClickDelegate) {
    this.mItemClickDelegate = itemClickDelegate;
  }

  @Override
  protected Holder createViewHolder(ViewGroup container) {
    // The layout is inflated with no parent, so the layout_* attributes on its root view are not
    // applied.
    return new Holder(LayoutInflater.from(container.getContext()).inflate(R.layout.item_top_coupon, null));
  }

  @Override
  protected void bindViewHolder(final Holder holder, ViewGroup container, final Data dataObject) {
    // The icon state is reset before binding, so a holder bound again never keeps the previous
    // item's image or visibility.
    setIcon(holder, dataObject);

    // title must not be null, since toUpperCase is called on it directly; the device's default
    // locale decides the casing.
    holder.title.setText(dataObject.title.toUpperCase(Locale.getDefault()));
    // Any subtitle that StringHelper counts as empty is shown as an empty string.
    holder.subtitle.setText(StringHelper.isEmptyString(dataObject.subtitle) ? "" : dataObject.subtitle);

    // A new listener is set on each bind and captures this dataObject, so a tap always reports the
    // item the holder was last bound to.
    holder.rootView.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // With no delegate, taps are ignored.
        if (mItemClickDelegate != null) {
          mItemClickDelegate.onItemClick(dataObject);
        }
      }
    });
  }

  private void setIcon(final Holder holder, Data dataObject) {
    // Both glyphs are fixed characters of the icon font; the default glyph stays visible and the
    // ImageView hidden until an image load completes.
    holder.iconBack.setText("\ue91f");
    holder.defaultIcon.setText("\ue995");
    holder.defaultIcon.setVisibility(View.VISIBLE);
    holder.icon.setVisibility(View.GONE);
    // Cancels any pending load into this ImageView, so an earlier item's slow load cannot finish
    // here and flip the visibilities.
    ImageLoader.getInstance().cancelDisplayTask(holder.icon);

    // With no image URI no load is started, and the default glyph stays.
    if (!StringHelper.isEmptyString(dataObject.imageUri)) {
      // Only completion changes the views; a failed or cancelled load leaves the default glyph
      // showing.
      ImageLoader.getInstance().displayImage(dataObject.imageUri, holder.icon, new ImageLoadingListener() {
        @Override
        public void onLoadingStarted(String imageUri, View view) {
        }

        @Override
        public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
        }

        @Override
        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
          if (holder.defaultIcon != null && holder.icon != null) {
            holder.defaultIcon.setVisibility(View.GONE);
            holder.icon.setVisibility(View.VISIBLE);
          }
        }

        @Override
        public void onLoadingCancelled(String imageUri, View view) {
        }
      });
    }
  }

  @Override
  protected Data getItem(int position) {
    return mData.get(position);
  }

  @Override
  public int getCount() {
    return mData.size();
  }

  /**
   * The list is stored as given, so getCount and getItem read the caller's list directly.
   */
  public void update(List<Data> data) {
    mData = data;
  }

  /**
   * Plain values for one page. couponId is not read here; it travels with the object to the click
   * delegate.
   */
  static class Data {
    public long couponId;
    public String title;
    public String subtitle;
    public String imageUri;

    public Data(long couponId, String title, String subtitle, String imageUri) {
      this.couponId = couponId;
      this.title = title;
      this.subtitle = subtitle;
      this.imageUri = imageUri;
    }
  }

  /**
   * Looks up the item layout's views once per inflated page, so binding only sets values on them.
   */
  static class Holder extends RecyclablePagerAdapter.Holder {
    final FontIconTextView iconBack;
    final FontIconTextView defaultIcon;
    final ImageView icon;
    final TextView title;
    final TextView subtitle;

    public Holder(View rootView) {
      super(rootView);

      iconBack = (FontIconTextView) rootView.findViewById(R.id.coupon_top_icon_back);
      defaultIcon = (FontIconTextView) rootView.findViewById(R.id.coupon_top_icon_default);
      icon = (ImageView) rootView.findViewById(R.id.coupon_top_icon);
      title = (TextView) rootView.findViewById(R.id.coupon_top_title);
      subtitle = (TextView) rootView.findViewById(R.id.coupon_top_subtitle);
    }
  }
}
