/*
 * Shows a plugin picker for a magazine item and opens the matching editor screen, passing the item
 * along. Every editor is started with one shared request code. When an editor returns RESULT_OK,
 * onActivityResult passes the returned "magazine" extra and the original "sadmin" extra to this
 * screen's caller and finishes, so the picker closes right after the editor. Other result codes
 * leave the picker open.
 */
package com.galnodor.activity.classic.plugin;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.galnodor.R;
import com.galnodor.activity.baom.BaoMingActivity;
import com.galnodor.activity.home.BaseActivity;
import com.galnodor.activity.party.PartyEditActivity;
import com.galnodor.activity.vote.VoteEditActivity;
import com.galnodor.beans.magazine.classic.ClassicXB;
import com.galnodor.utils.StringUtils;

import java.util.HashMap;

public class PluginActivity extends BaseActivity {
  /**
   * A single request code is shared by all editors, so onActivityResult handles every editor's
   * result the same way.
   */
  final int RESULT_PLUGIN = 1306;

  ClassicXB classicXB;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_popup_plugin);
    ButterKnife.bind(this);

    // Without the extra, onCreate returns after the toast and skips initBase and the title.
    classicXB = (ClassicXB) getIntent().getSerializableExtra("magazine");
    if (classicXB == null) {
      showToast("未传递必须参数");
      return;
    }
    initBase();

    setTitle("选择插件");
  }

  @OnClick({R.id.layout_serial, R.id.layout_vote, R.id.layout_reader, R.id.layout_party,
          R.id.layout_baoming, R.id.layout_invite, R.id.layout_poem, R.id.layout_sale,
          R.id.layout_funding, R.id.layout_fee, R.id.layout_writer, R.id.layout_weekly, R.id.layout_footer
  })
  public void onClick(View view) {
    // An empty ext map is put in before any editor opens, so editors that read ext receive a map
    // rather than null.
    if (classicXB.getExt() == null) classicXB.setExt(new HashMap<>());
    switch (view.getId()) {
      // The party editor gets only the item's wid, and only when it is non-empty, not the whole
      // item; whatever it returns under "magazine" is still forwarded, null included.
      case R.id.layout_party: {
        Intent partyIntent = new Intent(PluginActivity.this, PartyEditActivity.class);
        if (!StringUtils.isEmpty(classicXB.getWid())) {
          partyIntent.putExtra("wid", classicXB.getWid());
        }
        startActivityForResult(partyIntent, RESULT_PLUGIN);
        break;
      }
      case R.id.layout_invite: {
        Intent inviteIntent = new Intent(PluginActivity.this, InviteActivity.class);
        inviteIntent.putExtra("magazine", classicXB);
        startActivityForResult(inviteIntent, RESULT_PLUGIN);
        break;
      }
      case R.id.layout_vote: {
        Intent voteIntent = new Intent(PluginActivity.this, VoteEditActivity.class);
        voteIntent.putExtra("magazine", classicXB);
        startActivityForResult(voteIntent, RESULT_PLUGIN);
        break;
      }
      // Of all the editors, only the baoming editor also receives the "sadmin" extra.
      case R.id.layout_baoming: {
        Intent baoMingIntent = new Intent(PluginActivity.this, BaoMingActivity.class);
        baoMingIntent.putExtra("magazine", classicXB);
        baoMingIntent.putExtra("sadmin", getIntent().getStringExtra("sadmin"));
        startActivityForResult(baoMingIntent, RESULT_PLUGIN);
        break;
      }
      case R.id.layout_sale: {
        Intent saleIntent = new Intent(PluginActivity.this, SaleActivity.class);
        saleIntent.putExtra("magazine", classicXB);
        startActivityForResult(saleIntent, RESULT_PLUGIN);
        break;
      }
      case R.id.layout_footer: {
        Intent footerIntent = new Intent(PluginActivity.this, FooterActivity.class);
        footerIntent.putExtra("magazine", classicXB);
        startActivityForResult(footerIntent, RESULT_PLUGIN);
        break;
      }
      case R.id.layout_serial: {
        Intent serialIntent = new Intent(PluginActivity.this, SerialActivity.class);
        serialIntent.putExtra("magazine", classicXB);
        startActivityForResult(serialIntent, RESULT_PLUGIN);
        break;
      }
      case R.id.layout_reader: {
        Intent readerIntent = new Intent(PluginActivity.this, ReaderActivity.class);
        readerIntent.putExtra("magazine", classicXB);
        startActivityForResult(readerIntent, RESULT_PLUGIN);
        break;
      }
      case R.id.layout_poem: {
        Intent poemIntent = new Intent(PluginActivity.this, PoemActivity.class);
        poemIntent.putExtra("magazine", classicXB);
        startActivityForResult(poemIntent, RESULT_PLUGIN);
        break;
      }
      case R.id.layout_fee: {
        Intent feeIntent = new Intent(PluginActivity.this, FeeActivity.class);
        feeIntent.putExtra("magazine", classicXB);
        startActivityForResult(feeIntent, RESULT_PLUGIN);
        break;
      }
      case R.id.layout_funding: {
        Intent fundingIntent = new Intent(PluginActivity.this, FundingActivity.class);
        fundingIntent.putExtra("magazine", classicXB);
        startActivityForResult(fundingIntent, RESULT_PLUGIN);
        break;
      }
      case R.id.layout_weekly: {
        Intent weeklyIntent = new Intent(PluginActivity.this, WeeklyActivity.class);
        weeklyIntent.putExtra("magazine", classicXB);
        startActivityForResult(weeklyIntent, RESULT_PLUGIN);
        break;
      }
      case R.id.layout_writer: {
        Intent writerIntent = new Intent(PluginActivity.this, WriterActivity.class);
        writerIntent.putExtra("magazine", classicXB);
        startActivityForResult(writerIntent, RESULT_PLUGIN);
        break;
      }
    }
  }

  /**
   * Only RESULT_OK with a matching request code closes this screen; cancelled or other results go
   * to default and leave it open.
   */
  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    switch (resultCode) {
      case RESULT_OK:
        // Keeps only the low 16 bits of the request code, so a code with higher bits set still
        // matches: 1306 + 65536 = 66842, and 66842 % 65536 = 1306.
        if (requestCode % 65536 == RESULT_PLUGIN) {
          Intent intent = new Intent();
          intent.putExtra("sadmin", getIntent().getStringExtra("sadmin"));
          // The forwarded item comes from the editor's result, not from classicXB, so the caller
          // receives the edited copy.
          intent.putExtra("magazine", data.getSerializableExtra("magazine"));
          setResult(RESULT_OK, intent);
          finish();
        }
        break;
      default:
        break;
    }
  }
}
