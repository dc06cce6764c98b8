/*
 * Specializes the common cell master parser for podcasts. It supplies the podcast item parser and
 * a PodcastCellMaster, then adds the pre-roll audio and video ad settings.
 */
package com.mirabex.tunekast3.parsers;

import com.mirabex.tunekast3.models.CommonCellMaster;
import com.mirabex.tunekast3.models.PodcastCellMaster;
import com.google.inject.Inject;

import org.json.JSONObject;

public class PodcastCellMasterParser extends CommonCellMasterParser {
	@Inject
	private PodcastCellItemParser podcastItemParser;

	@Override
	public CommonCellItemParser getItemParser() {
		return podcastItemParser;
	}

	@Override
	protected CommonCellMaster getNew() {
		return new PodcastCellMaster();
	}

	@Override
	public CommonCellMaster deserialize(JSONObject json, CommonCellMaster common) {
		// A null target is replaced by a fresh PodcastCellMaster before the shared fields are
		// read.
		CommonCellMaster result = super.deserialize(json, common != null ? common : getNew());
		// A caller-supplied master of another type gets only the shared fields; the pre-roll keys
		// are read only for PodcastCellMaster.
		if (result instanceof PodcastCellMaster) {
			PodcastCellMaster master = (PodcastCellMaster) result;
			master.setAdPreRollAudioUrl(json.optString("pre_roll_audio_url", ""));
			// The key pre_roll_video_pre_roll_audio feeds setPreRollAudioVideo. Missing numbers
			// default to 0 and missing strings to "".
			master.setPreRollAudioVideo(json.optInt("pre_roll_video_pre_roll_audio", 0));
			master.setPreRollAudioVideoRestartTimeout(json.optInt("pre_roll_video_restart_timeout", 0));
			master.setPreRollVideoSiteId(json.optString("pre_roll_video_site_id", ""));
			master.setPreRollVideoPartnerId(json.optString("pre_roll_video_partner_id", ""));
			master.setPreRollVideoParameters(json.optString("pre_roll_video_parameters", ""));
			master.setPreRollVideoLibType(json.optInt("pre_roll_video_lib_type", 0));
		}
		return result;
	}
}
