/*
 * Maps inflated layout resource ids to their data binding classes. A static SparseIntArray turns
 * each of the 42 known layout ids into a local index from 1 to 42. getDataBinder switches on that
 * index, checks that the root view's tag equals "layout/" plus the layout name plus "_0", and
 * builds the matching binding with the given component and view. An unknown layout yields null,
 * and a known layout with a null or different tag throws. The array form never builds a binding,
 * and collectDependencies returns the library's base adapters mapper.
 */
package com.renrofen.textme3;

import android.databinding.DataBinderMapper;
import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.util.SparseIntArray;
import android.view.View;

import com.renrofen.textme3.binding.Tml320x50BindingImpl;
import com.renrofen.textme3.binding.TmlAlertBindingImpl;
import com.renrofen.textme3.binding.TmlBigCardBindingImpl;
import com.renrofen.textme3.binding.BigCounterBindingImpl;
import com.renrofen.textme3.binding.CounterItemBinding;
import com.renrofen.textme3.binding.CallForwardingBinding;
import com.renrofen.textme3.binding.ActionButtonBinding;
import com.renrofen.textme3.binding.CarouselBindingImpl;
import com.renrofen.textme3.binding.CarouselPageBindingImpl;
import com.renrofen.textme3.binding.CtaCardBindingImpl;
import com.renrofen.textme3.binding.TmlItemBindingImpl;
import com.renrofen.textme3.binding.TmlActionBinding;
import com.renrofen.textme3.binding.TmlListBinding;
import com.renrofen.textme3.binding.BannerBinding;
import com.renrofen.textme3.binding.ContactBinding;
import com.renrofen.textme3.binding.CallForwardCardBinding;
import com.renrofen.textme3.binding.TmlInAppButtonBindingImpl;
import com.renrofen.textme3.binding.TmlInboxBindingImpl;
import com.renrofen.textme3.binding.CallForwardLabelBinding;
import com.renrofen.textme3.binding.PhoneNumberOptionsBinding;
import com.renrofen.textme3.binding.CardTextItemBinding;
import com.renrofen.textme3.binding.TmlMessageBindingImpl;
import com.renrofen.textme3.binding.SearchBarBindingImpl;
import com.renrofen.textme3.binding.SectionBindingImpl;
import com.renrofen.textme3.binding.SettingsListBindingImpl;
import com.renrofen.textme3.binding.TmlSmallListItemBindingImpl;
import com.renrofen.textme3.binding.StoreItemBinding;
import com.renrofen.textme3.binding.PackItemBinding;
import com.renrofen.textme3.binding.SimpleTextBinding;
import com.renrofen.textme3.binding.TmlTextviewBindingImpl;
import com.renrofen.textme3.binding.CallForwardBinding;
import com.renrofen.textme3.binding.CameraBindingImpl;
import com.renrofen.textme3.binding.ChatFragmentBindingImpl;
import com.renrofen.textme3.binding.RecyclerDialogBindingImpl;
import com.renrofen.textme3.binding.EditDialogBindingImpl;
import com.renrofen.textme3.binding.MapsFragmentBindingImpl;
import com.renrofen.textme3.binding.ConversationInfoBinding;
import com.renrofen.textme3.binding.FragmentTmlBindingImpl;
import com.renrofen.textme3.binding.FragmentVoiceRecorderBindingImpl;
import com.renrofen.textme3.binding.NonNativeBannerBindingImpl;
import com.renrofen.textme3.binding.PhoneNumberItemBinding;
import com.renrofen.textme3.binding.CardAdBannerBinding;

import java.util.ArrayList;
import java.util.List;

public class DataBinderMapperImpl extends DataBinderMapper {
  /**
   * Capacity 42 matches the entries put below. SparseIntArray.get returns 0 for a missing key, so
   * the indices start at 1 and 0 means unknown.
   */
  private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(42);

  static {
    // Indices follow the alphabetical order of the layout names and match the switch's case
    // labels. A new layout needs both a put here and a case below with the same index.
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.bottom_ad_layout, 1);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_call_forward, 2);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_camera, 3);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_chat, 4);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_dialog_radio_selection, 5);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_edit_text, 6);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_maps, 7);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_pstn_conversation_info, 8);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_tml, 9);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_voice_recorder, 10);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.inbox_non_native_banner, 11);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.template_npn_options, 12);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.tml_ad_300x250, 13);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.tml_ad_320x50, 14);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.tml_alert, 15);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.tml_basic_list, 16);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.tml_big_card, 17);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.tml_big_counter, 18);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.tml_big_list, 19);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.tml_button_layout, 20);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.tml_carousel, 21);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.tml_carousel_page, 22);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.tml_cta_card, 23);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.tml_details_label, 24);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.tml_fab_layout, 25);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.tml_footer_layout, 26);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.tml_header_content, 27);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.tml_imageview, 28);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.tml_inapp_button, 29);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.tml_inbox_layout, 30);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.tml_pack_title_textview, 31);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.tml_phone_number_list, 32);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.tml_price_container, 33);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.tml_promo_banner, 34);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.tml_search_bar, 35);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.tml_section, 36);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.tml_settings_list, 37);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.tml_small_card, 38);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.tml_small_list, 39);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.tml_store_pack, 40);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.tml_text_layout, 41);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.tml_textview, 42);
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view,
      int layoutId) {
    // Example: an id never put in the table gives 0, skips the switch and returns null at the end.
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    // No index is negative, so a value above zero always means a known layout.
    if(localizedLayoutId > 0) {
      // The tag is read only for known layouts; a null tag throws a RuntimeException before any
      // case runs.
      final Object tag = view.getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      // Each case calls equals on the expected string, so a tag that is not a String, or that
      // belongs to another layout, fails the test. It reaches the IllegalArgumentException, whose
      // message names the layout and the received tag.
      switch(localizedLayoutId) {
        // Index 1 comes from R.layout.bottom_ad_layout; the BannerBinding receives the caller's
        // component and root view unchanged.
        case  1: {
          if ("layout/bottom_ad_layout_0".equals(tag)) {
            return new BannerBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for bottom_ad_layout is invalid. Received: " + tag);
        }
        case  2: {
          if ("layout/fragment_call_forward_0".equals(tag)) {
            return new CallForwardBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for fragment_call_forward is invalid. Received: " + tag);
        }
        case  3: {
          if ("layout/fragment_camera_0".equals(tag)) {
            return new CameraBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for fragment_camera is invalid. Received: " + tag);
        }
        // Example: R.layout.fragment_chat looks up 4. A root tagged "layout/fragment_chat_0" gets
        // a ChatFragmentBindingImpl; a root tagged "layout/fragment_camera_0" reaches the throw
        // with that tag in the message.
        case  4: {
          if ("layout/fragment_chat_0".equals(tag)) {
            return new ChatFragmentBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for fragment_chat is invalid. Received: " + tag);
        }
        case  5: {
          if ("layout/fragment_dialog_radio_selection_0".equals(tag)) {
            return new RecyclerDialogBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for fragment_dialog_radio_selection is invalid. Received: " + tag);
        }
        case  6: {
          if ("layout/fragment_edit_text_0".equals(tag)) {
            return new EditDialogBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for fragment_edit_text is invalid. Received: " + tag);
        }
        case  7: {
          if ("layout/fragment_maps_0".equals(tag)) {
            return new MapsFragmentBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for fragment_maps is invalid. Received: " + tag);
        }
        // The layout fragment_pstn_conversation_info is paired with ConversationInfoBinding only
        // by this case, so a search by layout name finds the class only here.
        case  8: {
          if ("layout/fragment_pstn_conversation_info_0".equals(tag)) {
            return new ConversationInfoBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for fragment_pstn_conversation_info is invalid. Received: " + tag);
        }
        case  9: {
          if ("layout/fragment_tml_0".equals(tag)) {
            return new FragmentTmlBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for fragment_tml is invalid. Received: " + tag);
        }
        case  10: {
          if ("layout/fragment_voice_recorder_0".equals(tag)) {
            return new FragmentVoiceRecorderBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for fragment_voice_recorder is invalid. Received: " + tag);
        }
        case  11: {
          if ("layout/inbox_non_native_banner_0".equals(tag)) {
            return new NonNativeBannerBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for inbox_non_native_banner is invalid. Received: " + tag);
        }
        // An Integer tag never equals the expected string, so it is rejected here and appears
        // through its toString in the message.
        case  12: {
          if ("layout/template_npn_options_0".equals(tag)) {
            return new PhoneNumberItemBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for template_npn_options is invalid. Received: " + tag);
        }
        case  13: {
          if ("layout/tml_ad_300x250_0".equals(tag)) {
            return new CardAdBannerBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for tml_ad_300x250 is invalid. Received: " + tag);
        }
        case  14: {
          if ("layout/tml_ad_320x50_0".equals(tag)) {
            return new Tml320x50BindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for tml_ad_320x50 is invalid. Received: " + tag);
        }
        // Example: a tml_alert root tagged "layout/tml_alert_1" is rejected; only the "_0" suffix
        // is accepted here and in every other case.
        case  15: {
          if ("layout/tml_alert_0".equals(tag)) {
            return new TmlAlertBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for tml_alert is invalid. Received: " + tag);
        }
        // The binding class for a layout is fixed by its case, not by its name: tml_basic_list
        // builds TmlBigCardBindingImpl, and the next cases pair tml_big_card with
        // BigCounterBindingImpl and tml_big_counter with CounterItemBinding. Changing a pairing
        // means editing the case.
        case  16: {
          if ("layout/tml_basic_list_0".equals(tag)) {
            return new TmlBigCardBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for tml_basic_list is invalid. Received: " + tag);
        }
        case  17: {
          if ("layout/tml_big_card_0".equals(tag)) {
            return new BigCounterBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for tml_big_card is invalid. Received: " + tag);
        }
        case  18: {
          if ("layout/tml_big_counter_0".equals(tag)) {
            return new CounterItemBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for tml_big_counter is invalid. Received: " + tag);
        }
        case  19: {
          if ("layout/tml_big_list_0".equals(tag)) {
            return new CallForwardingBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for tml_big_list is invalid. Received: " + tag);
        }
        // Cases 20 to 42 handle the remaining tml_ layouts in the same way, each with its own
        // expected tag and its own binding class.
        case  20: {
          if ("layout/tml_button_layout_0".equals(tag)) {
            return new ActionButtonBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for tml_button_layout is invalid. Received: " + tag);
        }
        case  21: {
          if ("layout/tml_carousel_0".equals(tag)) {
            return new CarouselBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for tml_carousel is invalid. Received: " + tag);
        }
        case  22: {
          if ("layout/tml_carousel_page_0".equals(tag)) {
            return new CarouselPageBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for tml_carousel_page is invalid. Received: " + tag);
        }
        case  23: {
          if ("layout/tml_cta_card_0".equals(tag)) {
            return new CtaCardBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for tml_cta_card is invalid. Received: " + tag);
        }
        case  24: {
          if ("layout/tml_details_label_0".equals(tag)) {
            return new TmlItemBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for tml_details_label is invalid. Received: " + tag);
        }
        case  25: {
          if ("layout/tml_fab_layout_0".equals(tag)) {
            return new TmlActionBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for tml_fab_layout is invalid. Received: " + tag);
        }
        // The layout tml_footer_layout builds TmlListBinding; the layout name does not show which
        // class is used.
        case  26: {
          if ("layout/tml_footer_layout_0".equals(tag)) {
            return new TmlListBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for tml_footer_layout is invalid. Received: " + tag);
        }
        case  27: {
          if ("layout/tml_header_content_0".equals(tag)) {
            return new ContactBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for tml_header_content is invalid. Received: " + tag);
        }
        case  28: {
          if ("layout/tml_imageview_0".equals(tag)) {
            return new CallForwardCardBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for tml_imageview is invalid. Received: " + tag);
        }
        case  29: {
          if ("layout/tml_inapp_button_0".equals(tag)) {
            return new TmlInAppButtonBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for tml_inapp_button is invalid. Received: " + tag);
        }
        case  30: {
          if ("layout/tml_inbox_layout_0".equals(tag)) {
            return new TmlInboxBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for tml_inbox_layout is invalid. Received: " + tag);
        }
        case  31: {
          if ("layout/tml_pack_title_textview_0".equals(tag)) {
            return new CallForwardLabelBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for tml_pack_title_textview is invalid. Received: " + tag);
        }
        case  32: {
          if ("layout/tml_phone_number_list_0".equals(tag)) {
            return new PhoneNumberOptionsBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for tml_phone_number_list is invalid. Received: " + tag);
        }
        case  33: {
          if ("layout/tml_price_container_0".equals(tag)) {
            return new CardTextItemBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for tml_price_container is invalid. Received: " + tag);
        }
        // The layout tml_promo_banner builds TmlMessageBindingImpl; the message for a wrong tag
        // still names tml_promo_banner.
        case  34: {
          if ("layout/tml_promo_banner_0".equals(tag)) {
            return new TmlMessageBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for tml_promo_banner is invalid. Received: " + tag);
        }
        case  35: {
          if ("layout/tml_search_bar_0".equals(tag)) {
            return new SearchBarBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for tml_search_bar is invalid. Received: " + tag);
        }
        case  36: {
          if ("layout/tml_section_0".equals(tag)) {
            return new SectionBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for tml_section is invalid. Received: " + tag);
        }
        case  37: {
          if ("layout/tml_settings_list_0".equals(tag)) {
            return new SettingsListBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for tml_settings_list is invalid. Received: " + tag);
        }
        case  38: {
          if ("layout/tml_small_card_0".equals(tag)) {
            return new TmlSmallListItemBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for tml_small_card is invalid. Received: " + tag);
        }
        case  39: {
          if ("layout/tml_small_list_0".equals(tag)) {
            return new StoreItemBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for tml_small_list is invalid. Received: " + tag);
        }
        case  40: {
          if ("layout/tml_store_pack_0".equals(tag)) {
            return new PackItemBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for tml_store_pack is invalid. Received: " + tag);
        }
        case  41: {
          if ("layout/tml_text_layout_0".equals(tag)) {
            return new SimpleTextBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for tml_text_layout is invalid. Received: " + tag);
        }
        // Last index. A table entry with no matching case would fall out of the switch after its
        // tag was checked and return null.
        case  42: {
          if ("layout/tml_textview_0".equals(tag)) {
            return new TmlTextviewBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for tml_textview is invalid. Received: " + tag);
        }
      }
    }
    // Reached only for unknown layout ids, because each of the 42 known indices either returns or
    // throws inside its case.
    return null;
  }

  /**
   * Array form for bindings built from several root views. It returns null for a null or empty
   * array or an unknown id, and throws when the first view has no tag. Otherwise it still returns
   * null.
   */
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View[] view,
      int layoutId) {
    if(view == null || view.length == 0) {
      return null;
    }
    // Uses the same table as the single-view form, so an unknown id returns before any tag is
    // read.
    if(INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId) <= 0) {
      return null;
    }
    // Only the first view's tag is checked.
    if(view[0].getTag() == null) {
      throw new RuntimeException("view must have a tag");
    }
    
      return null;
  }

  @Override
  public List<DataBinderMapper> collectDependencies() {
    // Capacity 1 matches the single mapper added: the data binding library's base adapters mapper.
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(1);
    result.add(new com.android.databinding.library.baseAdapters.DataBinderMapperImpl());
    return result;
  }
}
