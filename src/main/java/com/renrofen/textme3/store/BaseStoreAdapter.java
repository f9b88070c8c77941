/*
 * Abstract RecyclerView adapter for the store list. Setters push loading flags, survey data and a
 * single offer into the adapter, and getItem turns a row position into an analytics event.
 */
package com.renrofen.textme3.store;

import android.support.v7.widget.RecyclerView;

import com.renrofen.textme3.api.offer.response.OfferDetails;
import com.renrofen.textme3.model.AnalyticsEvent2;

public abstract class BaseStoreAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

  public abstract void setVideoLoading(boolean videoLoading);

  public abstract void setOfferwallLoading(boolean offerwallLoading);

  public abstract void setSurveyData(boolean loading, int surveyCount);

  public abstract void setSurveyLoading(boolean surveyLoading);

  public abstract void setOffer(OfferDetails offer);

  public abstract AnalyticsEvent2 getItem(int position);

}
