/*
 * Drives the preferences RecyclerView from a list of PrefsAdapterItem entries. setUp stores the
 * list, the click listener and the focus mode state. getItemViewType reads each item's view type,
 * onCreateViewHolder turns that type into the matching holder, and onBindViewHolder hands the item
 * and listener to that holder. Every holder receives the same listener, so all clicks in the list
 * reach one ClickListener.
 */
package com.zalvatix.chat.ui.adapters.act_preferences;

import android.support.v4.util.SimpleArrayMap;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.zalvatix.chat.utils.account.AccountUtils;

import java.util.List;

import javax.inject.Inject;

public class PrefsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

  /**
   * The caller's list reference is stored as is. It is null until setUp runs, so getItemCount
   * throws NullPointerException if RecyclerView asks for a count before then.
   */
  private List<PrefsAdapterItem> prefsAdapterItems;
  private ClickListener listener;

  private String focusModeDuration;
  private boolean focusModeEnabled;

  @Inject
  AccountUtils accountUtils;

  @Inject
  public PrefsAdapter() {
  }

  /**
   * Only stores the values and does not notify observers, so the caller must request a refresh
   * when calling it on an adapter already on screen.
   */
  public void setUp(List<PrefsAdapterItem> prefsAdapterItems, ClickListener listener, boolean focusModeEnabled, String focusModeDuration) {
    this.listener = listener;
    this.prefsAdapterItems = prefsAdapterItems;
    this.focusModeEnabled = focusModeEnabled;
    this.focusModeDuration = focusModeDuration;
  }

  @Override
  public int getItemCount() {
    return prefsAdapterItems.size();
  }

  @Override
  public int getItemViewType(int position) {
    // The returned int is one of PrefsAdapterItem's view type constants, and it is what
    // onCreateViewHolder switches on below.
    return prefsAdapterItems.get(position).getViewType();
  }

  @Override
  public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    RecyclerView.ViewHolder viewHolder;

    // Each case must match a constant in PrefsAdapterItem. A type without a case, for example an
    // item built with view type 7, throws IllegalStateException when its row is first created.
    switch (viewType) {
      case PrefsAdapterItem.OPTION:
        viewHolder = ItemOptionViewHolder.create(parent.getContext(), parent);
        break;
      case PrefsAdapterItem.SECTION_DIVIDER:
        viewHolder = ItemDividerViewHolder.create(parent.getContext(), parent);
        break;
      case PrefsAdapterItem.SECTION_TITLE:
        viewHolder = ItemSectionTitleViewHolder.create(parent.getContext(), parent);
        break;
      case PrefsAdapterItem.HEADER:
        viewHolder = ItemHeaderViewHolder.create(parent.getContext(), parent);
        break;
      case PrefsAdapterItem.FOOTER:
        viewHolder = ItemFooterViewHolder.create(parent.getContext(), parent);
        break;
      case PrefsAdapterItem.FOCUS_MODE:
        viewHolder = ItemFocusModeViewHolder.create(parent.getContext(), parent);
        break;
      case PrefsAdapterItem.OPTION_MUTE:
        viewHolder = ItemMuteViewHolder.create(parent.getContext(), parent);
        break;
      default:
        throw new IllegalStateException("Incorrect view type: " + viewType);
    }
    return viewHolder;
  }

  @Override
  public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
    // The focus mode holder ignores this item and gets the adapter's focusModeEnabled and
    // focusModeDuration instead, so new focus mode values need another setUp call followed by a
    // rebind.
    PrefsAdapterItem currentItem = prefsAdapterItems.get(position);

    // Dispatch is by holder class, not by view type, and a holder that matches no branch is left
    // unbound.
    if (holder instanceof ItemHeaderViewHolder) {
      ((ItemHeaderViewHolder) holder).onBind(currentItem, listener);
    } else if (holder instanceof ItemDividerViewHolder) {
      ((ItemDividerViewHolder) holder).onBind(currentItem, listener);
    } else if (holder instanceof ItemOptionViewHolder) {
      ((ItemOptionViewHolder) holder).onBind(currentItem, listener);
    } else if (holder instanceof ItemMuteViewHolder) {
      ((ItemMuteViewHolder) holder).onBind(currentItem, listener);
    } else if (holder instanceof ItemSectionTitleViewHolder) {
      ((ItemSectionTitleViewHolder) holder).onBind(currentItem);
    } else if (holder instanceof ItemFocusModeViewHolder) {
      ((ItemFocusModeViewHolder) holder).onBind(listener, focusModeEnabled, focusModeDuration);
    } else if (holder instanceof ItemFooterViewHolder) {
      ((ItemFooterViewHolder) holder).onBind(currentItem);
    }
  }

  @Override
  public void onAttachedToRecyclerView(RecyclerView recyclerView) {
    super.onAttachedToRecyclerView(recyclerView);
  }

  /**
   * The single callback target given to setUp and passed on to the holders in onBindViewHolder.
   */
  public interface ClickListener {

    void onAccountNameClick();

    void onEnableFocusMode(int duration);

    void onDisableFocusMode();

    void onAccountAvatarClick();

    /**
     * ItemOptionViewHolder calls this when its whole row is tapped.
     */
    void onOptionClick(PrefsAdapterItem item);

    void onSwitchClick(PrefsAdapterItem<SimpleArrayMap<String, Object>> item);

    /**
     * isMobileCB is true when ItemOptionViewHolder's phone checkbox was tapped and false for its
     * mail checkbox.
     */
    void onCheckboxClick(PrefsAdapterItem<SimpleArrayMap<String, Object>> item, Boolean isMobileCB);
  }
}
