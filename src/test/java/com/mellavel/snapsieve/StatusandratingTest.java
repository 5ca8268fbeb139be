/*
 * Checks Statusandrating's two functions directly: getstatus, which maps (rating + votes) * posts
 * to a named band, and getrating, which gives stars per rater.
 */
package com.mellavel.snapsieve;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

/** The status bands and the rating that every screen shows. */
public class StatusandratingTest {
    private final Statusandrating statusandrating = new Statusandrating();

    private String status(float score) {
        // With rating 0 and one post, the score equals the votes, so the argument picks the band
        // directly.
        return statusandrating.getstatus(score, 0L, 1L);
    }

    @Test
    public void eachBandEndsAtItsBound() {
        // (3.5 + 20) * 0 posts = 0 gives Beginner whatever the votes.
        assertEquals("SnapSieve Beginner", statusandrating.getstatus(3.5f, 20L, 0L));
        assertEquals("SnapSieve Rookie", status(61));
        assertEquals("Casual SnapSiever", status(62));
        assertEquals("Casual SnapSiever", status(157));
        assertEquals("SnapSievomaniac", status(158));
        assertEquals("SnapSievomaniac", status(1230));
        assertEquals("SnapSieve Knight", status(1231));
        assertEquals("SnapSieve Knight", status(4725));
        assertEquals("SnapSieve Lord", status(4726));
        assertEquals("SnapSieve Lord", status(12900));
        assertEquals("SnapSieve Emperor", status(12901));
        /*(rating + votes) * posts*/
        assertEquals("SnapSievomaniac", statusandrating.getstatus(4f, 10L, 12L));
    }

    @Test
    public void theRatingIsTheStarsPerRaterAndZeroWithoutRaters() {
        assertEquals(3.5f, statusandrating.getrating(14, 4L), 0);
        assertEquals(0f, statusandrating.getrating(0, 4L), 0);
        // Zero stars, zero raters and null raters each give 0 instead of a division.
        assertEquals(0f, statusandrating.getrating(14, 0L), 0);
        assertEquals(0f, statusandrating.getrating(14, null), 0);
    }
}
