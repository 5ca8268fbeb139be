package com.mellavel.snapsieve;

public class Statusandrating
{
    public Statusandrating()
    {
    }

    /**
     * Score is (rating + tv) * nop, from the rating, total votes and number of posts; for example,
     * (10 + 5) * 4 = 60 gives Rookie. Null arguments throw when unboxed.
     */
    public String getstatus(Float rating, Long tv, Long nop)
    {
        float sum = rating + tv;
        float score = sum*nop;
        if(score == 0.0f)
            return "SnapSieve Beginner";
        else if(score <= 61.0f)
            return "SnapSieve Rookie";
        else if(score > 61.0f && score <= 157.0f )
            return "Casual SnapSiever";
        else if(score > 157.0f && score <= 1230.0f )
            return "SnapSievomaniac";
        else if(score > 1230.0f && score <= 4725.0f)
            return "SnapSieve Knight";
        else if(score > 4725.0f && score <= 12900.0f)
            return "SnapSieve Lord";
        else if(score > 12900.0f)
            return "SnapSieve Emperor";
        else
            return "Error loading status";
    }

    /**
     * Average stars per rater, for example 14 / 4 = 3.5. Returns 0 when ts or nou is zero or nou
     * is null.
     */
    public float getrating(float ts, Long nou)
    {
        if(ts !=  0 && nou != null && nou != 0)
            return (ts / nou);
        else
            return 0.0f;
    }
}
