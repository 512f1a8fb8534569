/*
 * Rolls random board notices. roll picks a tier from the board slot, then chooses between an
 * outlaw and a varmint contract, and the two roll methods build the bounty itself. Outlaw rolls
 * draw a name, an optional nickname, a tier-based reward scaled by a rolled trait, and a skin
 * index below SKINS. Varmint rolls pick a target of the matching tier and derive count, reward and
 * reputation from its per-head figures, turning to an outlaw roll when that tier has no varmints.
 * Every random draw uses the given RandomSource, except the bounty UUIDs.
 */
package com.fenvatia.bounty;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.UUID;

import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;

/** Rolls random bounties for the board. */
public final class BountyGenerator {

    private BountyGenerator() {}

    /** Number of outlaw skins to pick from. */
    public static final int SKINS = 8;

    /**
     * First and last names are drawn independently, so any first name can pair with any surname.
     */
    private static final String[] FIRST = {
        "Jebediah", "Silas", "Ezekiel", "Cornelius", "Amos", "Thaddeus", "Wyatt", "Josiah",
        "Clem", "Bartholomew", "Elijah", "Hank", "Virgil", "Rufus", "Obadiah", "Cyrus",
        "Abner", "Luther", "Mattie", "Belle", "Etta", "Cora", "Delia", "Josephine",
        "Pearl", "Ada", "Rosalind", "Hattie", "Ignatius", "Barnaby", "Zeb", "Jasper",
        "Calvin", "Levi", "Ambrose", "Lucius"
    };
    private static final String[] LAST = {
        "Crane", "McCready", "Holloway", "Blackwood", "Thorne", "Vance", "Dalton", "Kincaid",
        "Ransome", "Whitlock", "Garrity", "Pruitt", "Slade", "Burnett", "Cutler", "Harlan",
        "Bodine", "Tolliver", "Rourke", "Stilwell", "Calloway", "Doyle", "Fenwick", "Grimes",
        "Hatch", "Langley", "Mercer", "Quill", "Redmond", "Sutter", "Tate", "Wolcott"
    };
    /**
     * Drawn for 85% of outlaws; the rest post with an empty nickname.
     */
    private static final String[] NICK = {
        "Snake-Eye", "Two-Gun", "Dusty", "Rattler", "Whiskey", "Black Hat", "Coyote", "Lucky",
        "Deadeye", "Smokey", "Iron", "Kid", "Buzzard", "Copperhead", "Gravedigger", "Tumbleweed",
        "Mad Dog", "Silver Tongue", "Bones", "Red", "Sidewinder", "Slim", "Doc", "Scarface",
        "Lefty", "Ace", "Blue Bonnet", "Hangman", "Prairie Dog", "Gentleman"
    };

    /** Roll a notice; {@code slot <= 0} is always tier 1, later slots roll harder tiers. */
    public static Bounty roll(RandomSource random, int slot) {
        int tier;
        // Slot 1 gives tier 1 with chance 0.55, otherwise tier 2. Slot 2 and later give tier 2
        // with chance 0.60, otherwise tier 3, so tier 3 only appears from slot 2 on.
        if (slot <= 0)        tier = 1;
        else if (slot == 1)   tier = random.nextFloat() < 0.55F ? 1 : 2;
        else                  tier = random.nextFloat() < 0.60F ? 2 : 3;

        // Tier 3 is always an outlaw. Otherwise the outlaw chance is 0.45 only when slot is
        // exactly 0, so a negative slot rolls tier 1 at the 0.60 chance.
        boolean outlaw = tier == 3 || random.nextFloat() < (slot == 0 ? 0.45F : 0.60F);
        return outlaw ? rollOutlaw(random, tier) : rollVarmint(random, tier);
    }

    public static Bounty rollOutlaw(RandomSource random, int tier) {
        String name = FIRST[random.nextInt(FIRST.length)] + " " + LAST[random.nextInt(LAST.length)];
        String nick = random.nextFloat() < 0.85F ? NICK[random.nextInt(NICK.length)] : "";
        // Mth.nextInt bounds are inclusive: tier 1 pays 4–6, tier 2 pays 8–12 and tier 3 pays
        // 16–24. Any other tier value takes the tier-1 range.
        int reward = switch (tier) {
            case 2 -> Mth.nextInt(random, 8, 12);
            case 3 -> Mth.nextInt(random, 16, 24);
            default -> Mth.nextInt(random, 4, 6);
        };
        int rep = switch (tier) { case 2 -> 35; case 3 -> 60; default -> 20; };

        // The rolled trait scales the reward.
        OutlawTrait trait = OutlawTrait.roll(random, tier);
        // For example, a reward of 10 with SHARPSHOOTER (1.2) becomes 12, and a reward of 5 with
        // SILVER_TONGUE (1.1) gives 5.5, which rounds to 6.
        reward = (int) Math.round(reward * trait.rewardMultiplier);

        return new Bounty(UUID.randomUUID(), BountyKind.OUTLAW, tier, name, nick,
            random.nextInt(SKINS), Bounty.NO_TARGET, 0, reward, rep, trait, Optional.empty());
    }

    public static Bounty rollVarmint(RandomSource random, int tier) {
        List<VarmintTarget> options = new ArrayList<>();
        for (VarmintTarget v : VarmintTarget.values()) {
            if (v.tier() == tier) options.add(v);
        }
        // If no varmint has this tier, the result is an OUTLAW bounty even though this method was
        // called.
        if (options.isEmpty()) return rollOutlaw(random, tier);
        VarmintTarget v = options.get(random.nextInt(options.size()));
        int count = Mth.nextInt(random, v.minCount(), v.maxCount());
        // Reward is clamped to at least 1 emerald. For example, 2 heads at 0.2 each give 0.4,
        // which rounds to 0 and is raised to 1.
        int reward = Math.max(1, (int) Math.round(count * v.emeraldsPerHead()));
        // Reputation is not rounded or clamped: count times the per-head value.
        int rep = count * v.repPerHead();
        return new Bounty(UUID.randomUUID(), BountyKind.VARMINT, tier, "", "",
            0, v.id(), count, reward, rep);
    }
}
