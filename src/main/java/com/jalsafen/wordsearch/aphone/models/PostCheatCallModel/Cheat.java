package com.jalsafen.wordsearch.aphone.models.PostCheatCallModel;

import com.jalsafen.wordsearch.aphone.models.GetAvailableCheatsListCallModel.Cheats;

/**
 * The used cheat and how many of it are left: the same fields as a held cheat.
 */
public class Cheat extends Cheats {
}
