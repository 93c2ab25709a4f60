/*
 * Shows one of four detail panels (listening, reading, writing, speaking) chosen by tapping tab
 * rows, and streams one audio clip from a play label. onCreateView inflates the layout, loads
 * fonts, binds the views, routes the four tab rows to onClick and gives the play label its own
 * toggle that either releases the player or calls audioPlay. audioPlay builds a fresh MediaPlayer
 * on each call and starts it asynchronously once it is prepared. The isPlaying flag and
 * audioposition are the state shared by the toggle, the player listeners, the tab handlers and
 * onDestroyView: the flag decides whether a player must be released, and audioposition decides
 * where the next playback resumes. Each tab click shows its own panel, highlights its label and
 * swaps its icon pair.
 */
package com.pelmelix.Gets.Fragment;

import android.content.Context;
import android.graphics.Typeface;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelmelix.Gets.R;
import com.pelmelix.Gets.Util.Logger;

import java.io.IOException;

/**
 * Implements View.OnClickListener so one onClick method serves the four tab rows; the play label
 * gets a separate anonymous listener instead.
 */
public class FamillarisationLayout extends Fragment implements View.OnClickListener {
    /**
     * Bundle keys shared by newInstance and onCreate; both must use the same constants for the
     * arguments to round-trip.
     */
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    private String mParam1;
    private String mParam2;
    View view;
    LinearLayout linear_listening,reading_detail,writing_detail,speaking_detail;
    LinearLayout mll_listing,mll_reading,mll_writing,mll_speaking;
    ImageView miv_col_speaking,miv_black_speaking,miv_col_eadting,miv_black_editing,miv_col_black_reading,miv_black_reading,
            miv_ear_icon,miv_col_ear_icon;
    TextView tv_modules,tv_listening_details,tv_reading_header,tv_reading_details,
            tv_writing_header,tv_writing_details,tv_speaking_header,tv_speaking_details;
    TextView mtv_listing_header,mlisting_text,mwriting_text,mreading_text,mspeaking_text,btn_play,mtv_header_iets,mtv_discription;

    Typeface typeface,typefaceOSansLight,typefaceOSansRegular,typefaceOSansSemibold,typefaceOSansBold;
    Context mContext;

    /**
     * Playback offset in milliseconds, as returned by getCurrentPosition. It starts at 0, changes
     * only when the listening or reading tab is tapped while isPlaying is true, and is handed to
     * seekTo in the prepared listener.
     */
    int audioposition=0;
    private OnFragmentInteractionListener mListener;

    /**
     * Set true as soon as audioPlay is called, before preparation finishes. Every stop/release
     * path checks it, so it must be cleared whenever the player is released. Otherwise
     * getCurrentPosition() would later run on a released player.
     */
    boolean isPlaying;
    /**
     * Replaced by a new instance on every audioPlay call; after a release it still refers to the
     * released instance until the next audioPlay.
     */
    MediaPlayer mediaplayer;
    /**
     * Built in onCreateView from a string resource base plus a fixed path, and the same URL is
     * used on every play.
     */
    String PlayUrl;

    public FamillarisationLayout() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of fragment FamillarisationLayout.
     */

    public static FamillarisationLayout newInstance(String param1, String param2) {
        // Arguments go through setArguments so they survive the system re-creating the fragment
        // with its empty constructor.
        FamillarisationLayout fragment = new FamillarisationLayout();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments is null when the fragment is built with the constructor rather than
        // newInstance, which leaves both fields null.
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        view = inflater.inflate(R.layout.fragment_famillarisition_layout, container, false);
        // The hosting activity is kept as the context that audioPlay later uses to reach the
        // connectivity service.
        mContext = getActivity();
        PlayUrl = getString(R.string.speakingContentUrl) + "QuestionBankFiles/115/Speaking-Interview-14-Sample.mp3#t=10:00";
        // Typefaces are loaded from the app's assets folder on each view creation. Of these, the
        // OpenSans semibold face is applied to headers and the regular face to body text below.
        typeface = Typeface.createFromAsset(getActivity().getAssets(), "fonts/HelveticaNeueLTStd-Cn.otf");
        typefaceOSansLight      = Typeface.createFromAsset(getActivity().getAssets(),"fonts/OpenSans-Light.ttf");
        typefaceOSansRegular     = Typeface.createFromAsset(getActivity().getAssets(),"fonts/OpenSans-Regular.ttf");
        typefaceOSansSemibold     = Typeface.createFromAsset(getActivity().getAssets(),"fonts/OpenSans-Semibold.ttf");
        typefaceOSansBold         = Typeface.createFromAsset(getActivity().getAssets(),"fonts/OpenSans-Bold.ttf");

        mll_listing             = (LinearLayout) view.findViewById(R.id.ll_listing);
        mll_reading             = (LinearLayout) view.findViewById(R.id.ll_reading);
        mll_writing             = (LinearLayout) view.findViewById(R.id.ll_writing);
        mll_speaking            = (LinearLayout) view.findViewById(R.id.ll_speaking);
        linear_listening        = (LinearLayout) view.findViewById(R.id.linear_listening);
        reading_detail          = (LinearLayout) view.findViewById(R.id.reading_detail);
        writing_detail          = (LinearLayout) view.findViewById(R.id.writing_detail);
        speaking_detail         = (LinearLayout) view.findViewById(R.id.speaking_detail);

        miv_ear_icon            = (ImageView) view.findViewById(R.id.iv_ear_icon);
        miv_col_ear_icon        = (ImageView) view.findViewById(R.id.iv_col_ear_icon);
        miv_black_reading       = (ImageView) view.findViewById(R.id.iv_black_reading);
        miv_col_black_reading   = (ImageView) view.findViewById(R.id.iv_col_black_reading);
        miv_black_editing       = (ImageView) view.findViewById(R.id.iv_black_editing);
        miv_col_eadting         = (ImageView) view.findViewById(R.id.iv_col_eadting);
        miv_black_speaking      = (ImageView) view.findViewById(R.id.iv_black_speaking);
        miv_col_speaking        = (ImageView) view.findViewById(R.id.iv_col_speaking);


        tv_modules              = (TextView)  view.findViewById(R.id.tv_modules);
        tv_listening_details    = (TextView)  view.findViewById(R.id.tv_listening_details);
        btn_play                = (TextView)  view.findViewById(R.id.btn_play);

        tv_reading_header       = (TextView)  view.findViewById(R.id.tv_reading_header);
        tv_reading_details      = (TextView)  view.findViewById(R.id.tv_reading_details);
        tv_writing_header       = (TextView)  view.findViewById(R.id.tv_writing_header);
        tv_writing_details      = (TextView)  view.findViewById(R.id.tv_writing_details);
        tv_speaking_header      = (TextView)  view.findViewById(R.id.tv_speaking_header);
        tv_speaking_details     = (TextView)  view.findViewById(R.id.tv_speaking_details);

        mtv_listing_header      = (TextView)  view.findViewById(R.id.tv_listing_header);
        mlisting_text           = (TextView)  view.findViewById(R.id.listing_text);
        mwriting_text           = (TextView)  view.findViewById(R.id.writing_text);
        mreading_text           = (TextView)  view.findViewById(R.id.reading_text);
        mspeaking_text          = (TextView)  view.findViewById(R.id.speaking_text);
        mtv_header_iets         = (TextView)  view.findViewById(R.id.tv_header_iets1);
        mtv_discription         = (TextView) view.findViewById(R.id.tv_discription1);

        mtv_header_iets.setTypeface(typefaceOSansSemibold);
        mtv_discription.setTypeface(typefaceOSansRegular);

        tv_modules.setTypeface(typefaceOSansRegular);
        mlisting_text.setTypeface(typefaceOSansRegular);
        mwriting_text.setTypeface(typefaceOSansRegular);
        mreading_text.setTypeface(typefaceOSansRegular);
        mspeaking_text.setTypeface(typefaceOSansRegular);
        mtv_listing_header.setTypeface(typefaceOSansSemibold);
        tv_listening_details.setTypeface(typefaceOSansRegular);

        tv_reading_header.setTypeface(typefaceOSansSemibold);
        tv_reading_details.setTypeface(typefaceOSansRegular);
        tv_writing_header.setTypeface(typefaceOSansSemibold);
        tv_writing_details.setTypeface(typefaceOSansRegular);
        tv_speaking_header.setTypeface(typefaceOSansSemibold);
        tv_speaking_details.setTypeface(typefaceOSansRegular);

        // All four rows report to this fragment's onClick, which switches on the clicked view's
        // id.
        mll_listing.setOnClickListener(this);
        mll_reading.setOnClickListener(this);
        mll_writing.setOnClickListener(this);
        mll_speaking.setOnClickListener(this);

        // Acts as a toggle. A tap while isPlaying releases the player without saving the position,
        // so the next tap resumes from the last saved audioposition. A tap while idle sets the
        // flag and starts loading.
        btn_play.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(isPlaying){
                    mediaplayer.release();
                    isPlaying=false;
                }else {
                    // The flag is set before audioPlay runs, and audioPlay clears it again on any
                    // path that releases the player, such as having no network.
                    isPlaying=true;
                    audioPlay(PlayUrl);
                }
            }
        });

        return view;
    }

    /**
     * Builds a new player and loads the URL only when an active, connected network exists. Without
     * one, the player is released and nothing is heard. Playback itself begins in the prepared
     * listener.
     */
    public void audioPlay(String audioUrl) {

        // A fresh player is built on each call, because a released MediaPlayer cannot be used
        // again.
        mediaplayer = new MediaPlayer();
        // Routes output through the music stream, so the device's media volume controls apply to
        // it.
        mediaplayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        mediaplayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                // Starting here, not right after prepare(), keeps start tied to the player
                // actually being ready.
                // Resumes from the offset saved on an earlier tab switch, or from 0 on first play.
                mp.seekTo(audioposition);
                mp.start();

            }
        });

        // On a natural end, the player held in the field is stopped and released and the flag is
        // cleared. audioposition is left as it was, so the next play seeks to that same offset.
        mediaplayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                mediaplayer.stop();
                mediaplayer.release();
                isPlaying=false;

            }
        });

        // Returning true tells MediaPlayer the error was handled, so the completion listener is
        // not also called for this failure.
        mediaplayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                mp.release();
                isPlaying=false;
                return true;
            }
        });

        // The network is checked before setDataSource: an active network must exist and
        // isConnected must report true.
        ConnectivityManager connectivityManager = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();
        if (activeNetInfo != null && activeNetInfo.isConnected()) {  // Connected
            try {
                mediaplayer.setDataSource(audioUrl);
                // prepareAsync() buffers the stream without blocking the calling thread.
                mediaplayer.prepareAsync();

                Logger.e("AudioPosition ----- >       ", "" + audioposition);

            } catch (IllegalArgumentException e) {
                e.printStackTrace();
                mediaplayer.release();
                isPlaying=false;
            } catch (SecurityException e) {
                e.printStackTrace();
                mediaplayer.release();
                isPlaying=false;
            } catch (IllegalStateException e) {
                e.printStackTrace();
                mediaplayer.release();
                isPlaying=false;
            } catch (IOException e) {
                e.printStackTrace();
                mediaplayer.release();
                isPlaying=false;
            }
        } else {
            // With no connected network nothing is loaded: the new player is released at once and
            // the flag is cleared, so the tap has no audible effect.
            mediaplayer.release();
            isPlaying=false;
        }
    }

    /**
     * Forwards a Uri to mListener only when one is set; onDetach sets it back to null.
     */
    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }


    @Override
    public void onDetach() {
        super.onDetach();
        // Dropping the listener on detach stops the fragment from calling into an activity it no
        // longer belongs to.
        mListener = null;
    }


    @Override
    public void onClick(View v) {
        // Each case shows exactly one of the four detail panels. It colours its own label with
        // gets_color and the other three with line_lightGray, and shows the coloured icon for its
        // own tab and the black icon for the rest. The ear icon pair belongs to the listening tab.
        switch (v.getId()){
            case R.id.ll_listing:
                if(isPlaying){
                    // The offset must be read before release, because getCurrentPosition cannot be
                    // called on a released player. For example, 65000 ms is logged as 65.0 -------
                    // 65000.
                    audioposition=mediaplayer.getCurrentPosition();
                    Logger.e("AudioPosition -- ll_reading  --- >       ", audioposition/1000.0+" ------- "+audioposition);
                    mediaplayer.release();
                    isPlaying=false;
                }
                linear_listening.setVisibility(View.VISIBLE);
                reading_detail.setVisibility(View.GONE);
                writing_detail.setVisibility(View.GONE);
                speaking_detail.setVisibility(View.GONE);

                mlisting_text.setTextColor(getResources().getColor(R.color.gets_color));
                mreading_text.setTextColor(getResources().getColor(R.color.line_lightGray));
                mwriting_text.setTextColor(getResources().getColor(R.color.line_lightGray));
                mspeaking_text.setTextColor(getResources().getColor(R.color.line_lightGray));

                miv_ear_icon.setVisibility(View.GONE);
                miv_col_ear_icon.setVisibility(View.VISIBLE);
                miv_black_reading.setVisibility(View.VISIBLE);
                miv_col_black_reading.setVisibility(View.GONE);
                miv_black_editing.setVisibility(View.VISIBLE);
                miv_col_eadting.setVisibility(View.GONE);
                miv_black_speaking.setVisibility(View.VISIBLE);
                miv_col_speaking.setVisibility(View.GONE);
                break;
            case R.id.ll_reading:
                if(isPlaying){
                    // Same save-then-release step as the listening case, so switching to reading
                    // and back to play resumes where playback stopped.
                    audioposition= mediaplayer.getCurrentPosition();
                    Logger.e("AudioPosition -- ll_reading  --- >       ", audioposition/1000.0+" ------- "+audioposition);
                    mediaplayer.release();
                    isPlaying=false;
                }
                reading_detail.setVisibility(View.VISIBLE);
                linear_listening.setVisibility(View.GONE);
                writing_detail.setVisibility(View.GONE);
                speaking_detail.setVisibility(View.GONE);
                mlisting_text.setTextColor(getResources().getColor(R.color.line_lightGray));
                mreading_text.setTextColor(getResources().getColor(R.color.gets_color));
                mwriting_text.setTextColor(getResources().getColor(R.color.line_lightGray));
                mspeaking_text.setTextColor(getResources().getColor(R.color.line_lightGray));

                miv_ear_icon.setVisibility(View.VISIBLE);
                miv_col_ear_icon.setVisibility(View.GONE);
                miv_black_reading.setVisibility(View.GONE);
                miv_col_black_reading.setVisibility(View.VISIBLE);
                miv_black_editing.setVisibility(View.VISIBLE);
                miv_col_eadting.setVisibility(View.GONE);
                miv_black_speaking.setVisibility(View.VISIBLE);
                miv_col_speaking.setVisibility(View.GONE);
                break;
            case R.id.ll_writing:
                // Releases without reading the position, so audioposition keeps whatever value an
                // earlier listening or reading tap stored.
                if(isPlaying){
                    mediaplayer.release();
                    isPlaying=false;
                }
                linear_listening.setVisibility(View.GONE);
                reading_detail.setVisibility(View.GONE);
                writing_detail.setVisibility(View.VISIBLE);
                speaking_detail.setVisibility(View.GONE);

                mlisting_text.setTextColor(getResources().getColor(R.color.line_lightGray));
                mreading_text.setTextColor(getResources().getColor(R.color.line_lightGray));
                mwriting_text.setTextColor(getResources().getColor(R.color.gets_color));
                mspeaking_text.setTextColor(getResources().getColor(R.color.line_lightGray));

                miv_ear_icon.setVisibility(View.VISIBLE);
                miv_col_ear_icon.setVisibility(View.GONE);
                miv_black_reading.setVisibility(View.VISIBLE);
                miv_col_black_reading.setVisibility(View.GONE);
                miv_black_editing.setVisibility(View.GONE);
                miv_col_eadting.setVisibility(View.VISIBLE);
                miv_black_speaking.setVisibility(View.VISIBLE);
                miv_col_speaking.setVisibility(View.GONE);
                break;
            case R.id.ll_speaking:
                // This case has no player handling: the playback state and audioposition are left
                // as they are.
                linear_listening.setVisibility(View.GONE);
                reading_detail.setVisibility(View.GONE);
                writing_detail.setVisibility(View.GONE);
                speaking_detail.setVisibility(View.VISIBLE);

                mlisting_text.setTextColor(getResources().getColor(R.color.line_lightGray));
                mreading_text.setTextColor(getResources().getColor(R.color.line_lightGray));
                mwriting_text.setTextColor(getResources().getColor(R.color.line_lightGray));
                mspeaking_text.setTextColor(getResources().getColor(R.color.gets_color));

                miv_ear_icon.setVisibility(View.VISIBLE);
                miv_col_ear_icon.setVisibility(View.GONE);
                miv_black_reading.setVisibility(View.VISIBLE);
                miv_col_black_reading.setVisibility(View.GONE);
                miv_black_editing.setVisibility(View.VISIBLE);
                miv_col_eadting.setVisibility(View.GONE);
                miv_black_speaking.setVisibility(View.GONE);
                miv_col_speaking.setVisibility(View.VISIBLE);

                break;
            default:
                break;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        Logger.e("onDestroy View","     "+isPlaying);
        // Releases only when the flag marks a live player. The views are torn down here, while the
        // fragment instance, and with it audioposition, may remain.
        if(isPlaying){
            mediaplayer.release();
            isPlaying=false;
        }
    }

    /**
     * This interface must be implemented by activities that contain this
     * fragment to allow an interaction in this fragment to be communicated
     * to the activity and potentially other fragments contained in that
     * activity.
     */
    public interface OnFragmentInteractionListener {
        /**
         * The single callback the host activity implements to receive a Uri from onButtonPressed.
         */
        void onFragmentInteraction(Uri uri);
    }
}
