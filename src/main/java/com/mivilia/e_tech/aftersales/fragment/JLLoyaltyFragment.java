/*
 * Shows the loyalty member card: tier, points, progress to the next tier and gift card balance. It
 * also opens rules, history, orders, phone and chat support, and benefit dialogs. Each onResume
 * runs updateUserInfo: at once when online, or 200 ms later on a Timer when offline. It draws any
 * cached Prefs user, then fetches the user, the first orders page and this year's points, and
 * passes summaries to UDeskUtil. setUserInfo fills the views, then measures the layout 100 ms
 * later. The positions it records are used to place the tier and gift card rule dialogs.
 */
package com.mivilia.e_tech.aftersales.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.RelativeSizeSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;

import com.mivilia.e_tech.R;
import com.mivilia.e_tech.aftersales.activity.MemberRulesActivity;
import com.mivilia.e_tech.aftersales.activity.OrdersActivity;
import com.mivilia.e_tech.aftersales.activity.PointsHistoryActivity;
import com.mivilia.e_tech.aftersales.api.ASApi;
import com.mivilia.e_tech.aftersales.domain.Order;
import com.mivilia.e_tech.aftersales.domain.Points;
import com.mivilia.e_tech.aftersales.domain.User;
import com.mivilia.e_tech.app.Application;
import com.mivilia.e_tech.app.Prefs;
import com.mivilia.e_tech.databinding.FragmentJlLoyaltyBinding;
import com.mivilia.e_tech.utils.DialogUtils;
import com.mivilia.e_tech.utils.UDeskUtil;
import com.mivilia.e_tech.utils.ViewUtils;

import java.util.Calendar;
import java.util.Timer;
import java.util.TimerTask;

public class JLLoyaltyFragment extends Fragment implements JLBenefitDialogFragment.Listener {

    private FragmentJlLoyaltyBinding binding;
    /**
     * Screen Y of the pointsGiftCard view, recorded in setUserInfo's delayed block; it is 0 until
     * that block runs and is passed to JLGiftCardRulesFragment.
     */
    private int anchorY;
    private User user;

    private boolean userVisible;
    /**
     * Left margin in pixels of the gold dot on the progress bar, also passed to the tier rules
     * dialog.
     */
    private int distanceGold;
    /**
     * Screen Y of the progress bar, taken in the same delayed block as distanceGold.
     */
    private int barPosition;
    /**
     * Tier number from getVipGradeNum, kept in a field so the delayed layout block can read it.
     */
    private int grade = 0;

    /**
     * Share of the bar width used for tier 0, where reaching GOLD_GROWTH fills 60% of the bar.
     */
    private static final float GOLD_RATIO_1 = 0.6f;
    /**
     * Share of the bar used at tier 1 as a fixed starting amount and as the gold dot position.
     */
    private static final float GOLD_RATIO_2 = 0.4f;
    private static final int GOLD_GROWTH = 10000;
    private static final int PLATINUM_GROWTH = 60000;

    private Prefs prefs;
    /** The offline retry from onResume; onPause cancels it. */
    private Timer timer;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = FragmentJlLoyaltyBinding.inflate(inflater);
        View view = binding.getRoot();

        view.setPadding(0, ViewUtils.getStatusBarHeight(getContext()),
                0, 0
        );


        return view;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onResume() {
        super.onResume();

        Log.d("LOYALTY", "onResume: ");

        // When offline, the update is retried once after 200 ms on a Timer thread instead of the
        // main thread, unless the fragment pauses first.
        if (Application.isNetworkConnected()) {
            Log.d("LOYALTY", "onResume: hasNetwork update now");
            updateUserInfo();
        } else {

            Log.d("LOYALTY", "onResume: noNetwork delay 200");
            // A new Timer replaces the field on each offline resume, and only the latest one is
            // cancelled by onPause.
            timer = new Timer();
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    updateUserInfo();

                }
            }, 200);
        }


    }

    @Override
    public void onPause() {
        // Cancelling stops a retry that has not run yet; a retry that already ran is not affected.
        if (timer != null) {
            timer.cancel();
        }
        super.onPause();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // prefs must be set before updateUserInfo reads it; onActivityCreated runs before onResume
        // in the fragment lifecycle.
        prefs = Prefs.get(getContext());
        binding.upgradeRule.setOnClickListener(v -> showTierRules());

        binding.pointsGiftCard.setOnClickListener(v -> showGiftCardRules());

        binding.vipTermsRules.setOnClickListener(v -> showMemberRules());
        binding.points.setOnClickListener(v -> showPointsHistory());
        binding.phoneCall.setOnClickListener(v -> callServiceOnClick());
        binding.orders.setOnClickListener(v -> ordersOnClick());
        binding.customerService.setOnClickListener(v -> livechat());
        // benefits
        binding.info.setOnClickListener(v -> onInfo());
        binding.tryout.setOnClickListener(v -> onTryout());
        binding.reservation.setOnClickListener(v -> onReservation());
        binding.birthdayDoublePoints.setOnClickListener(v -> onBirthday());
        binding.memberDiscount.setOnClickListener(v -> onMemberDiscount());

    }




    private void updateUserInfo() {

        // The cached user is drawn first through runOnUiThread, because this method may run on the
        // Timer thread.
        if(prefs.getJLUser()!=null){
            user = prefs.getJLUser();
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    setUserInfo();
                }
            });
        }

        ASApi.getApi(getContext()).getUser()
                .subscribe(user -> {

                    if (user != null) {
                        this.user = user;
                        // The fresh user replaces the cache, so the next resume draws it at once.
                        prefs.setJLUser(user);

                        setUserInfo();

                        // The saved grade is compared with the fetched one, so each tier change
                        // shows its dialog once, and saving curGrade below marks it as shown.
                        int grade = prefs.getJlUserGrade();
                        int curGrade = user.getUserVip().getVipGradeNum();
                        if (grade != curGrade) {
                            // An upgrade to grade 1 or 2 shows a congratulation; an upgrade to any
                            // other grade shows nothing, and a drop shows a warning.
                            if (curGrade > grade) {
                                if (curGrade == 1) {
                                    DialogUtils.showJL(getActivity(), null, getString(R.string.congrats_gold), getString(R.string.jl_confirm), null, false, null);
                                } else if (curGrade == 2) {
                                    DialogUtils.showJL(getActivity(), null, getString(R.string.congrats_platinum), getString(R.string.jl_confirm), null, false, null);
                                }
                            } else {
                                String level = user.getUserVip().getVipGrade();
                                // The tier name comes from a string resource named "tier_" plus
                                // the grade text.
                                String tier = getString(getResources()
                                        .getIdentifier("tier_" + level,
                                                "string",
                                                getContext().getPackageName()
                                        ));
                                DialogUtils.showJL(getActivity(), null, getString(R.string.warning_downgrade, tier), getString(R.string.jl_confirm), null, false, null);
                            }
                            prefs.setJlUserGrade(curGrade);
                        }
                    }
                }, e -> {
                    e.printStackTrace();

                });

        // Orders page 1 is reduced to six strings: up to three orders, each giving its trade
        // number and its order link. Unused slots stay " ". Example: two orders give [no0, link0,
        // no1, link1, " ", " "].
        ASApi.getApi(getContext()).getOrders(1)
                .subscribe(orderPaginate -> {
                    Order[] values = orderPaginate.getData();
                    String[] kvs = new String[]{" ", " ", " ", " ", " ", " "};
                    for (int i = 0; i < 3 && i < values.length; ++i) {
                        kvs[2 * i] = values[i].getTradeNo();
                        kvs[2 * i + 1] = UDeskUtil.getOrderLink(values[i].getId());
                    }
                    UDeskUtil.updateRecentOrdersKVs(prefs.getJLUser(),kvs);
                }, Throwable::printStackTrace);

        // Points history is requested for the current calendar year, page 1.
        int currentYear = Calendar.getInstance().get(Calendar.YEAR);
        ASApi.getApi(getContext()).getUserPoints(currentYear, 1)
                .subscribe(points -> {
                    // With no data in the response, the chat points summary is left as it was.
                    if (points.getData() == null) return;
                    StringBuffer sb = new StringBuffer();
                    Points.Data.Entry[] data = points.getData().getData();
                    // Up to three entries each become one line with the type, update time and
                    // signed points. The type is replaced by a points_<type> string when that
                    // resource exists.
                    for (int i = 0; i < 3 && i < data.length; ++i) {
                        String type = data[i].getType();
                        int id = getResources().getIdentifier("points_" + type, "string", getContext().getPackageName());
                        if (id != 0) {
                            type = getString(id);
                        }
                        sb.append("变动理由: ").append(type).append("; ").append("变动时间: ").append(data[i].getUpdatedAt()).append("; ").append("变动数值: ");
                        // The types clearing, refund and gift_card_use are shown as deductions;
                        // every other type gets "+ ".
                        if (data[i].getType().equals("clearing")
                                || data[i].getType().equals("refund")
                                || data[i].getType().equals("gift_card_use")) {
                            sb.append("- ");
                        } else {
                            sb.append("+ ");
                        }
                        sb.append(data[i].getPoints()).append("\n\n");

                    }
                    UDeskUtil.updateRecentPoints(prefs.getJLUser(), sb.toString());
                }, Throwable::printStackTrace);

    }


    /**
     * Needs a non-null user and an attached fragment, since it reads resources and the activity.
     */
    private void setUserInfo() {
        String displayName = user.getDisplayName();
        String username = user.getUsername();
        String createdAt = user.getUserVip().getCreatedAt();
        int id = getResources().getIdentifier("tier_" + user.getUserVip().getVipGrade(),
                "string",
                getActivity().getPackageName()
        );
        binding.level.setText(getString(R.string.tier_member, getString(id)));
        String level = getString(R.string.tier_member, getString(id));
        String expiredAt = user.getUserVip().getVipGradeEndAt();
        String points = String.valueOf(user.getUserVip().getYearGrowthValue());

        binding.no.setText("NO." + user.getUserVip().getVipCode());
        String memberId = user.getUserVip().getVipCode();


        binding.nextLevel.setText(getString(R.string.points_to_upgrade, user.getGrowthToNextLevel()));

        binding.numPoints.setText(String.format("%,d", user.getUserVip().getPoints()));
        String myPoints = String.format("%,d", user.getUserVip().getPoints());
        grade = user.getUserVip().getVipGradeNum();
        // Grade 0 example: a year growth value of 5000 gives 5000 / 10000 * 100 * 0.6 = 30 percent
        // progress.
        if (grade == 0) {
            binding.memberCard.setBackgroundResource(R.mipmap.jl_card_ordinary);
            binding.expire.setVisibility(View.GONE);
            binding.progress.setProgress((int) ((user.getUserVip().getYearGrowthValue()) / (float) GOLD_GROWTH * 100 * GOLD_RATIO_1));
            binding.cardBottom.setBackgroundColor(getResources().getColor(R.color.cardBgOrdinary));
        } else if (grade == 1) {
            binding.memberCard.setBackgroundResource(R.mipmap.jl_card_golden);

            binding.expire.setVisibility(View.VISIBLE);
            binding.expire.setText(getString(R.string.expire_at, user.getUserVip().getVipGradeEndAt()));
            // Grade 1 example: a year growth value of 30000 gives 30000 / 60000 * 100 * 0.6 + 40 =
            // 70 percent progress.
            binding.progress.setProgress((int) ((user.getUserVip().getYearGrowthValue()) / (float) PLATINUM_GROWTH * 100 * GOLD_RATIO_1 + 100 * GOLD_RATIO_2));
            binding.cardBottom.setBackgroundColor(getResources().getColor(R.color.cardBgGold));
        } else {
            binding.memberCard.setBackgroundResource(R.mipmap.jl_card_platinum);

            binding.expire.setVisibility(View.VISIBLE);
            binding.expire.setText(getString(R.string.expire_at, user.getUserVip().getVipGradeEndAt()));
            binding.cardBottom.setBackgroundColor(getResources().getColor(R.color.cardBgPlatinum));

            binding.progressBlock.setVisibility(View.INVISIBLE);
            getResources().getColor(R.color.textGold);
        }

        // The gift card price is cut to a whole number before it is formatted.
        int giftCard = (int) user.getGiftCardPrice();

        String price = getString(R.string.price_d, giftCard);

        // The nine strings go to the chat user info in this order: name, username, join date, tier
        // label, expiry, yearly growth, points, member code, price.
        UDeskUtil.updateUserInfo(user, new String[]{displayName, username, createdAt, level, expiredAt, points, myPoints, memberId, price});

        SpannableStringBuilder builder = new SpannableStringBuilder(price);
        RelativeSizeSpan sizeSpan7 = new RelativeSizeSpan(0.7f);
        // The first character of the price text is drawn at 70% size.
        builder.setSpan(sizeSpan7, 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        binding.giftCardNum.setText(builder);
        // The 100 ms delay lets the views be measured before widths and screen positions are read.
        binding.progress.postDelayed(() -> {
            int w = binding.progress.getMeasuredWidth();
            float y = binding.progress.getY();
            int[] loc = new int[2];
            binding.progress.getLocationOnScreen(loc);
            barPosition = loc[1];
            int[] loc2 = new int[2];
            binding.progress.getLocationInWindow(loc2);
            // radius stays 6 px if the dp conversion throws.
            int radius = 6;
            try {
                radius = ViewUtils.dp2px(getContext(), 3);
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (grade == 0) {
                // Example: bar width 1000 px and radius 9 px put the gold dot at 1000 * 0.6 - 9 =
                // 591 px.
                distanceGold = (int) (w * GOLD_RATIO_1) - radius;
                binding.dotGold.setAlpha(0.2f);
                binding.dotPlatinum.setAlpha(0.2f);

            } else
                if (grade == 1) {
                // Grades 1 and 2 place the dot at 40% of the width; any other grade keeps the
                // previous distanceGold.
                distanceGold= (int) (w * GOLD_RATIO_2) - radius;
                binding.dotGold.setAlpha(1f);
                binding.dotPlatinum.setAlpha(0.2f);
            } else if (grade == 2) {
                distanceGold= (int) (w * GOLD_RATIO_2) - radius;
                binding.dotGold.setAlpha(1f);
                binding.dotPlatinum.setAlpha(1f);
            }


            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) binding.dotGold.getLayoutParams();
            params.leftMargin = distanceGold;
            binding.dotGold.setLayoutParams(params);


            RelativeLayout.LayoutParams pricePara = (RelativeLayout.LayoutParams) binding.textGold.getLayoutParams();
            // Subtracting half the label width centres the gold label over the dot.
            pricePara.leftMargin = distanceGold - binding.textGold.getMeasuredWidth() / 2;
            binding.textGold.setLayoutParams(pricePara);

            int[] locat = new int[2];
            binding.pointsGiftCard.getLocationOnScreen(locat);
            // The gift card rules dialog uses this position as its anchor.
            anchorY = locat[1];
        }, 100);
    }

    private void showTierRules() {
        // The next-level text fades out while the tier rules are shown, and the dialog's listener
        // fades it back in.
        binding.nextLevel.animate().alpha(0f);
        // barPosition and distanceGold are still 0 if the delayed layout block has not run yet.
        JLTierRulesFragment fragment = JLTierRulesFragment.newInstance(barPosition, distanceGold);
        fragment.setListener(() -> {
            binding.nextLevel.animate().alpha(1f);
        });
        fragment.show(getFragmentManager(), "tier_rules");
    }

    private void showGiftCardRules() {
        // The anchor is always shown for the gift card rules opened from this screen.
        JLGiftCardRulesFragment.newInstance(anchorY, true).show(getFragmentManager(), "gift_card_rules");
    }

    private void showMemberRules() {
        startActivity(new Intent(getContext(), MemberRulesActivity.class));
    }

    private void showPointsHistory() {
        startActivity(new Intent(getContext(), PointsHistoryActivity.class));
    }

    private void callServiceOnClick() {
        CallServiceFragment.newInstance().show(getChildFragmentManager(), "call_service");
    }

    private void ordersOnClick() {
        startActivity(new Intent(getContext(), OrdersActivity.class));
    }

    private void livechat() {
        UDeskUtil.updateSourceKVs(prefs.getJLUser(), 3, null, null, null);

        UDeskUtil.entryChat(getContext(), prefs.getJLUser());
    }

    private void onInfo() {
        JLBenefitDialogFragment fragment = JLBenefitDialogFragment.newInstance(getString(R.string.benefit_consultation),
                getString(R.string.benefit_consultation_detail)
        );
        // The benefit dialog calls back through onLiveChat and onCallService below.
        fragment.setListener(this);
        fragment.show(getChildFragmentManager(), "info");
    }

    private void onTryout() {
        JLBenefitDialogFragment fragment = JLBenefitDialogFragment.newInstance(getString(R.string.benefit_selection),
                getString(R.string.benefit_selection_detail)
        );
        fragment.setListener(this);
        fragment.show(getChildFragmentManager(), "selection");
    }

    private void onReservation() {
        JLBenefitDialogFragment fragment = JLBenefitDialogFragment.newInstance(getString(R.string.benefit_reservation),
                getString(R.string.benefit_reservation_detail)
        );
        fragment.setListener(this);
        fragment.show(getChildFragmentManager(), "reservation");
    }

    private void onBirthday() {
        JLBenefitDialogFragment fragment = JLBenefitDialogFragment.newInstance(getString(R.string.benefit_birthday),
                getString(R.string.benefit_birthday_detail)
        );
        fragment.setListener(this);
        fragment.show(getChildFragmentManager(), "birthday");
    }

    private void onMemberDiscount() {
        JLBenefitDialogFragment fragment = JLBenefitDialogFragment.newInstance(getString(R.string.benefit_member_discount),
                getString(R.string.benefit_member_discount_detail)
        );
        fragment.setListener(this);
        fragment.show(getChildFragmentManager(), "member_discount");
    }

    @Override
    public void onLiveChat() {
        // Goes the same way as the customer service button, updating chat source fields before
        // opening chat.
        livechat();
    }

    @Override
    public void onCallService() {
        callServiceOnClick();
    }
}
